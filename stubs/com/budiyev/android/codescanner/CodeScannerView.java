// Replacement for the code scanner library, which no registry serves: the view that stands for
// the camera preview. With no camera here, frames reach it through onPreviewFrame.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    CodeScanner scanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super ( context , attrs );
    }

    // A camera frame: its luminance (Y plane) bytes, a byte a pixel, row by row.
    public void onPreviewFrame(byte[] luminance, int width, int height) {
        if ( scanner != null ) {
            scanner.decode ( luminance , width , height );
        }
    }
}
