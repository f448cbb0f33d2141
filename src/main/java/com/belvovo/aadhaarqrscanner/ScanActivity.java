/*
 * Runs the camera scanner, turns the text of a decoded QR code into a Member and hands it to
 * MainActivity. The decode callback is moved to the UI thread with runOnUiThread. There
 * readResults parses the text as XML, and readFeed copies the attributes of the root element,
 * which must be PrintLetterBarcodeData, onto the Member. The preview starts in onResume and on
 * each tap of the scanner view, and the camera is released in onPause.
 */
package com.belvovo.aadhaarqrscanner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.zxing.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("ConstantConditions")
public class ScanActivity extends AppCompatActivity {

    private CodeScanner  mCodeScanner;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_scan );
        Objects.requireNonNull ( getSupportActionBar () ).setDisplayHomeAsUpEnabled ( true );

        CodeScannerView scannerView = findViewById ( R.id.scanner_view );
        mCodeScanner = new CodeScanner ( this , scannerView );

        // The UI thread is needed because readResults shows toasts and starts an activity.
        mCodeScanner.setDecodeCallback ( result -> runOnUiThread ( () -> {
            Log.d ( "Results" , "run: " + result.getText () );
            readResults ( result );
        } ) );
        // Tapping the view restarts the preview, so scanning can resume after an invalid code.
        scannerView.setOnClickListener ( view -> mCodeScanner.startPreview () );
        Toast.makeText ( this , "Tap to Focus" , Toast.LENGTH_SHORT ).show ();

        adView = new AdView ( this , "YOUR_SCAN_BANNER_PLACEMENT_ID" , AdSize.BANNER_HEIGHT_50 );
        LinearLayout adContainer = findViewById ( R.id.banner_container );
        adContainer.addView ( adView );
        adView.loadAd ();
    }

    private void readResults(Result result) {
        // A result with no raw bytes is rejected before any parsing.
        if ( result.getRawBytes () == null ) {
            Toast.makeText ( this , "Invalid QR Code!\nTap to start scan." , Toast.LENGTH_LONG ).show ();
        } else {
            // The decoded text, not the raw bytes, is what gets parsed; getBytes uses the platform
            // default charset, and the null encoding passed to setInput lets the parser detect
            // one.
            InputStream addressStream = new ByteArrayInputStream ( result.getText ().getBytes () );
            XmlPullParser parser = Xml.newPullParser ();
            try {
                parser.setFeature ( XmlPullParser.FEATURE_PROCESS_NAMESPACES , false );
                parser.setInput ( addressStream , null );
                // nextTag moves to the root start tag and throws XmlPullParserException if
                // anything but whitespace comes before it.
                parser.nextTag ();
                readFeed ( parser );
            } catch ( XmlPullParserException e ) {
                e.printStackTrace ();
                Toast.makeText ( this , "Invalid QR Code!\nTap to start scan." , Toast.LENGTH_LONG ).show ();
            } catch ( IOException e ) {
                e.printStackTrace ();
            }
        }
    }

    private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        Member member = new Member ();
        parser.require ( XmlPullParser.START_TAG , null , "PrintLetterBarcodeData" );

        member.setUid ( parser.getAttributeValue ( null , "uid" ) );
        // Appending "" turns a missing attribute into the text "null" rather than null; co and
        // house below are handled the same way.
        member.setName ( parser.getAttributeValue ( null , "name" ) + "" );
        member.setGender ( parser.getAttributeValue ( null , "gender" ) );
        member.setYob ( parser.getAttributeValue ( null , "yob" ) );
        member.setCo ( parser.getAttributeValue ( null , "co" ) + "" );
        member.setDoorNo ( parser.getAttributeValue ( null , "house" ) + "" );
        member.setStreet ( parser.getAttributeValue ( null , "street" ) );
        if ( parser.getAttributeValue ( null , "lm" ) != null ) {
            member.setLm ( parser.getAttributeValue ( null , "lm" ) );
        } else if ( parser.getAttributeValue ( null , "loc" ) != null ) {
            member.setLm ( parser.getAttributeValue ( null , "loc" ) );
        } else {
            member.setLm ( null );
        }
        member.setVillage ( parser.getAttributeValue ( null , "vtc" ) );
        member.setPost ( parser.getAttributeValue ( null , "po" ) );
        member.setDist ( parser.getAttributeValue ( null , "dist" ) );
        member.setSubDist ( parser.getAttributeValue ( null , "subdist" ) );
        member.setState ( parser.getAttributeValue ( null , "state" ) );
        member.setPincode ( parser.getAttributeValue ( null , "pc" ) );
        member.setDob ( parser.getAttributeValue ( null , "dob" ) );

        Intent intent = new Intent ( this , MainActivity.class );
        intent.putExtra ( "fromScanActivity" , true );
        intent.putExtra ( "member" , member );
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, this
        // scanner among them, before the results are shown.
        intent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity ( intent );
    }

    @Override
    protected void onResume() {
        super.onResume ();
        mCodeScanner.startPreview ();
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera whenever the screen leaves the
        // foreground; onResume starts the preview again.
        mCodeScanner.releaseResources ();
        super.onPause ();
    }

    @Override
    protected void onDestroy() {
        if ( adView != null ) {
            adView.destroy ();
        }
        super.onDestroy ();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate closes the scanner and returns to the previous screen.
        if ( item.getItemId () == android.R.id.home ) {
            finish ();
        }
        return super.onOptionsItemSelected ( item );
    }
}
