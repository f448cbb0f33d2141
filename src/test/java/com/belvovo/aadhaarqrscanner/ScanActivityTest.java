/*
 * Robolectric tests for ScanActivity that feed generated camera frames to its scanner view and
 * check what the activity does with the decoded text. showCode renders a code with zxing as a
 * luminance frame and hands it to the view, which decodes it at once on the test thread. scanCard
 * wraps attributes in a PrintLetterBarcodeData XML QR code and returns the intent that starts
 * MainActivity. Each test gets a freshly created, resumed activity, so it starts with the preview
 * running. The tests cover the result intent, the parse rules, rejection of bad codes until a tap
 * restarts the preview, pausing, and the up arrow.
 */
package com.belvovo.aadhaarqrscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.budiyev.android.codescanner.CodeScannerView;
import com.facebook.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Compared verbatim with the toast shown for any rejected code.
     */
    private static final String INVALID = "Invalid QR Code!\nTap to start scan.";

    private ActivityController<ScanActivity> controller;
    private ScanActivity activity;
    private CodeScannerView scannerView;

    /**
     * Runs before each test, so no preview state or started intents carry over between tests.
     */
    @Before
    public void startScanner() {
        controller = Robolectric.buildActivity ( ScanActivity.class ).setup ();
        activity = controller.get ();
        scannerView = activity.findViewById ( R.id.scanner_view );
    }

    // Hands the scanner view a camera frame (its luminance plane) that shows the code.
    private void showCode(BarcodeFormat format, String text) throws Exception {
        // 300 is the requested size. Width and height are read back from the matrix rather than
        // assumed.
        BitMatrix matrix = new MultiFormatWriter ().encode ( text , format , 300 , 300 );
        int width = matrix.getWidth () , height = matrix.getHeight ();
        byte[] frame = new byte[width * height];
        // Dark modules become 0 and light ones 255, one byte per pixel, row by row at index y *
        // width + x. This matches the luminance layout the view reads.
        for ( int y = 0 ; y < height ; y++ )
            for ( int x = 0 ; x < width ; x++ )
                frame[y * width + x] = ( byte ) ( matrix.get ( x , y ) ? 0 : 255 );
        // Decoding happens synchronously inside this call, so any toast or started intent can be
        // checked right after it.
        scannerView.onPreviewFrame ( frame , width , height );
    }

    // Scans a card with these root attributes and returns the intent that starts MainActivity.
    private Intent scanCard(String attributes) throws Exception {
        // The attributes are inserted as-is into a self-closing root element after an XML prolog.
        showCode ( BarcodeFormat.QR_CODE , "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PrintLetterBarcodeData " + attributes + "/>" );
        // Consumes the start that a successful scan queues.
        Intent intent = shadowOf ( activity ).getNextStartedActivity ();
        assertEquals ( MainActivity.class.getName () , intent.getComponent ().getClassName () );
        return intent;
    }

    private Member scannedMember(String attributes) throws Exception {
        return ( Member ) scanCard ( attributes ).getSerializableExtra ( "member" );
    }

    @Test
    public void scannedCardOpensMainWithTheMember() throws Exception {
        assertTrue ( ( activity.getSupportActionBar ().getDisplayOptions () & ActionBar.DISPLAY_HOME_AS_UP ) != 0 );
        // The activity shows a "Tap to Focus" toast when it starts.
        assertEquals ( "Tap to Focus" , ShadowToast.getTextOfLatestToast () );
        assertTrue ( ( ( LinearLayout ) activity.findViewById ( R.id.banner_container ) ).getChildAt ( 0 ) instanceof AdView );

        Intent intent = scanCard ( "uid=\"123456789012\" name=\"Asha Rao\" gender=\"F\" yob=\"1990\" co=\"D/O Ravi\" house=\"12\" street=\"MG Road\" lm=\"Near Park\" loc=\"Old Town\" vtc=\"Hebbal\" po=\"Hebbal PO\" dist=\"Bengaluru\" subdist=\"North\" state=\"Karnataka\" pc=\"560024\" dob=\"01/02/1990\"" );
        assertTrue ( intent.getBooleanExtra ( "fromScanActivity" , false ) );
        // The flags must be exactly NEW_TASK plus CLEAR_TOP, with no others.
        assertEquals ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP , intent.getFlags () );
        Member member = ( Member ) intent.getSerializableExtra ( "member" );
        String[] read = {member.getUid () , member.getName () , member.getGender () , member.getYob () , member.getCo () , member.getDoorNo () ,
                member.getStreet () , member.getLm () , member.getVillage () , member.getPost () , member.getDist () , member.getSubDist () ,
                member.getState () , member.getPincode () , member.getDob ()};
        // The expected values follow the getter order above. Gender stays raw as "F", and lm keeps
        // "Near Park" even though loc is also given.
        String[] expected = {"123456789012" , "Asha Rao" , "F" , "1990" , "D/O Ravi" , "12" , "MG Road" , "Near Park" , "Hebbal" ,
                "Hebbal PO" , "Bengaluru" , "North" , "Karnataka" , "560024" , "01/02/1990"};
        assertArrayEquals ( expected , read );
    }

    @Test
    public void missingAttributesAndLocFollowTheParseRules() throws Exception {
        // With no lm attribute, loc fills the landmark. The absent name, co and house come back as
        // the string "null", while the absent street and pincode come back as real null.
        Member member = scannedMember ( "uid=\"123456789012\" loc=\"Old Town\"" );
        assertEquals ( "Old Town" , member.getLm () );
        assertEquals ( "null" , member.getName () );
        assertEquals ( "null" , member.getCo () );
        assertEquals ( "null" , member.getDoorNo () );
        assertNull ( member.getStreet () );
        assertNull ( member.getPincode () );

        // A successful decode stops the preview, and this tap restarts it. With neither lm nor loc
        // present, the landmark stays null.
        scannerView.performClick ();
        assertNull ( scannedMember ( "uid=\"123456789012\"" ).getLm () );
    }

    @Test
    public void badCodesAreRejectedUntilATapRestartsThePreview() throws Exception {
        // A baseline is taken because the start-up toast has already been counted.
        int toasts = ShadowToast.shownToastCount ();
        showCode ( BarcodeFormat.QR_CODE , "just some text" );
        assertEquals ( INVALID , ShadowToast.getTextOfLatestToast () );

        scannerView.performClick ();
        // After the tap, XML with a root other than PrintLetterBarcodeData is also rejected, which
        // makes the second toast.
        showCode ( BarcodeFormat.QR_CODE , "<Other uid=\"123456789012\"/>" );
        assertEquals ( toasts + 2 , ShadowToast.shownToastCount () );

        // A rejected code leaves the preview stopped, so this frame adds no toast. After the next
        // tap, the same EAN-13 code is rejected with INVALID.
        showCode ( BarcodeFormat.EAN_13 , "5901234123457" );
        assertEquals ( toasts + 2 , ShadowToast.shownToastCount () );
        scannerView.performClick ();
        showCode ( BarcodeFormat.EAN_13 , "5901234123457" );
        assertEquals ( toasts + 3 , ShadowToast.shownToastCount () );
        assertEquals ( INVALID , ShadowToast.getTextOfLatestToast () );
        // No frame in this sequence started an activity.
        assertNull ( shadowOf ( activity ).getNextStartedActivity () );
    }

    @Test
    public void previewRunsOnlyWhileResumed() throws Exception {
        // While paused the preview is not running, so the frame is ignored. Resuming restarts it,
        // and the next scan decodes.
        controller.pause ();
        showCode ( BarcodeFormat.QR_CODE , "<PrintLetterBarcodeData uid=\"123456789012\"/>" );
        assertNull ( shadowOf ( activity ).getNextStartedActivity () );
        controller.resume ();
        assertEquals ( "123456789012" , scannedMember ( "uid=\"123456789012\"" ).getUid () );
    }

    @Test
    public void upArrowFinishes() {
        // android.R.id.home is the id the up arrow sends to onOptionsItemSelected.
        shadowOf ( activity ).clickMenuItem ( android.R.id.home );
        assertTrue ( activity.isFinishing () );
    }
}
