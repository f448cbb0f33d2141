// Replacement for the code scanner library, which no registry serves, and the camera it drives is
// a device these machines lack. While the preview runs, each frame that its CodeScannerView gets
// is decoded with zxing; a hit stops the preview and goes to the callback on the frame's thread.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CodeScanner {

    private DecodeCallback decodeCallback;
    private volatile boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        view.scanner = this;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    void decode(byte[] luminance, int width, int height) {
        if ( ! previewActive ) {
            return;
        }
        Result result;
        try {
            result = new MultiFormatReader ().decode ( new BinaryBitmap ( new HybridBinarizer (
                    new PlanarYUVLuminanceSource ( luminance , width , height , 0 , 0 , width , height , false ) ) ) );
        } catch ( ReaderException e ) {
            return;
        }
        previewActive = false;
        if ( decodeCallback != null ) {
            decodeCallback.onDecoded ( result );
        }
    }
}
