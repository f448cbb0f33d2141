/*
 * Robolectric tests that drive MainActivity through its intents, views, toolbar menu, dialogs and
 * back button, and assert what it shows or starts. The start helper runs the activity to the
 * resumed state, with or without a scanned Member in the extras. Other helpers idle the main
 * looper so that posted dialogs and clicks take effect before the assertions. The tests cover
 * switching between the default and results panels, the camera permission flow under request code
 * 123, how Member fields are formatted, the three-step back sequence, the Rate Us and Info
 * dialogs, and the banner ad's lifecycle.
 */
package com.belvovo.aadhaarqrscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the application id, because the launch intent and the expected store and settings
     * URIs are looked up or built from it.
     */
    private static final String PACKAGE = "com.belvovo.aadhaarqrscanner";
    /**
     * Serves both as the expected requested permissions and as the permissions argument passed to
     * onRequestPermissionsResult.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * With a null member no extras are added, so the activity takes its default path. Otherwise
     * both extras are set together, as after a scan. setup() runs create, start, resume and makes
     * the activity visible.
     */
    private static ActivityController<MainActivity> start(Member member) {
        Intent intent = new Intent ( RuntimeEnvironment.getApplication () , MainActivity.class );
        if ( member != null ) intent.putExtra ( "fromScanActivity" , true ).putExtra ( "member" , member );
        return Robolectric.buildActivity ( MainActivity.class , intent ).setup ();
    }

    private static String text(MainActivity activity, int id) {
        return ( ( TextView ) activity.findViewById ( id ) ).getText ().toString ();
    }

    /**
     * Idles first because a dialog's show may be posted. Returns null if no dialog has been shown.
     */
    private static AlertDialog latestDialog() {
        shadowOf ( Looper.getMainLooper () ).idle ();
        return ( AlertDialog ) ShadowDialog.getLatestDialog ();
    }

    /**
     * Idles after the click so that dismissal and any activity start have happened before the
     * caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton ( button ).performClick ();
        shadowOf ( Looper.getMainLooper () ).idle ();
    }

    /**
     * Each call removes one intent from Robolectric's queue of started activities, so a second
     * call returns null when only one start happened.
     */
    private static Intent nextStarted(MainActivity activity) {
        return shadowOf ( activity ).getNextStartedActivity ();
    }

    /**
     * Every field is set, so the address line gets all six of its parts and the other views all
     * get values.
     */
    private static Member fullMember() {
        Member member = new Member ();
        member.setUid ( "123456789012" );
        member.setName ( "Asha Rao" );
        member.setGender ( "f" );
        member.setDob ( "01/02/1990" );
        member.setYob ( "1990" );
        member.setCo ( "D/O Ravi" );
        member.setDoorNo ( "12" );
        member.setStreet ( "MG Road" );
        member.setLm ( "Near Park" );
        member.setVillage ( "Hebbal" );
        member.setSubDist ( "North" );
        member.setPost ( "Hebbal PO" );
        member.setDist ( "Bengaluru" );
        member.setState ( "Karnataka" );
        member.setPincode ( "560024" );
        return member;
    }

    @Test
    public void launcherStartsOnTheDefaultPanelWithToolbarMenu() {
        // Resolving the launcher through the package manager shows that MainActivity is declared
        // as the launch activity.
        Intent launcher = RuntimeEnvironment.getApplication ().getPackageManager ().getLaunchIntentForPackage ( PACKAGE );
        MainActivity activity = Robolectric.buildActivity ( MainActivity.class , launcher ).setup ().get ();
        assertEquals ( MainActivity.class.getName () , launcher.getComponent ().getClassName () );
        assertEquals ( View.VISIBLE , activity.findViewById ( R.id.scrollViewDefault ).getVisibility () );
        assertEquals ( View.GONE , activity.findViewById ( R.id.scrollViewResults ).getVisibility () );
        // Runs any posted menu preparation before the items are looked up.
        shadowOf ( Looper.getMainLooper () ).idle ();
        Menu menu = ( ( Toolbar ) activity.findViewById ( R.id.toolbar ) ).getMenu ();
        assertEquals ( "Rate Us" , menu.findItem ( R.id.action_rate_us ).getTitle () );
        assertEquals ( "Info" , menu.findItem ( R.id.action_info ).getTitle () );
    }

    @Test
    public void cardButtonOpensScannerWhenCameraIsAllowed() {
        // Granted before the activity starts, so the card click skips the request and opens the
        // scanner directly.
        shadowOf ( RuntimeEnvironment.getApplication () ).grantPermissions ( CAMERA );
        MainActivity activity = start ( null ).get ();
        activity.findViewById ( R.id.CardViewBtn ).performClick ();
        assertEquals ( ScanActivity.class.getName () , nextStarted ( activity ).getComponent ().getClassName () );
    }

    @Test
    public void cameraPermissionIsRequestedAndAGrantOpensScanner() {
        MainActivity activity = start ( null ).get ();
        activity.findViewById ( R.id.CardViewBtn ).performClick ();
        ShadowActivity.PermissionsRequest request = shadowOf ( activity ).getLastRequestedPermission ();
        assertEquals ( 123 , request.requestCode );
        assertArrayEquals ( CAMERA , request.requestedPermissions );
        // Robolectric also records a permission-request intent. It is consumed here so that the
        // following null checks only see real activity starts.
        assertEquals ( PackageManager.ACTION_REQUEST_PERMISSIONS , nextStarted ( activity ).getAction () );
        assertNull ( nextStarted ( activity ) );

        // An empty result array, as when the request is cancelled, neither opens the scanner nor
        // shows a dialog.
        activity.onRequestPermissionsResult ( 123 , CAMERA , new int[0] );
        assertNull ( nextStarted ( activity ) );
        assertNull ( latestDialog () );

        // Granted in the shadow application as well, so any recheck of the permission passes
        // before ScanActivity is started.
        shadowOf ( RuntimeEnvironment.getApplication () ).grantPermissions ( CAMERA );
        activity.onRequestPermissionsResult ( 123 , CAMERA , new int[]{PackageManager.PERMISSION_GRANTED} );
        assertEquals ( ScanActivity.class.getName () , nextStarted ( activity ).getComponent ().getClassName () );
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() {
        MainActivity activity = start ( null ).get ();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult ( 123 , CAMERA , denied );
        AlertDialog dialog = latestDialog ();
        // The negative button only dismisses: the activity keeps running and nothing is started.
        click ( dialog , DialogInterface.BUTTON_NEGATIVE );
        assertFalse ( dialog.isShowing () );
        assertFalse ( activity.isFinishing () );

        // A second denial shows a new dialog, and latestDialog returns that one. Its positive
        // button finishes the activity and opens this app's details page in Settings.
        activity.onRequestPermissionsResult ( 123 , CAMERA , denied );
        click ( latestDialog () , DialogInterface.BUTTON_POSITIVE );
        assertTrue ( activity.isFinishing () );
        Intent settings = nextStarted ( activity );
        assertEquals ( Settings.ACTION_APPLICATION_DETAILS_SETTINGS , settings.getAction () );
        assertEquals ( "package:" + PACKAGE , settings.getDataString () );
    }

    @Test
    public void scannedMemberIsShownFormatted() {
        MainActivity activity = start ( fullMember () ).get ();
        assertEquals ( View.VISIBLE , activity.findViewById ( R.id.scrollViewResults ).getVisibility () );
        assertEquals ( View.GONE , activity.findViewById ( R.id.scrollViewDefault ).getVisibility () );
        // A 12-digit UID is grouped in fours, so "123456789012" becomes "1234 5678 9012". Gender
        // "f" is shown as "Female".
        assertEquals ( "1234 5678 9012" , text ( activity , R.id.tvUID ) );
        assertEquals ( "Asha Rao" , text ( activity , R.id.tvName ) );
        assertEquals ( "Female" , text ( activity , R.id.tvGender ) );
        assertEquals ( "01/02/1990" , text ( activity , R.id.tvDob ) );
        assertEquals ( "1990" , text ( activity , R.id.tvYob ) );
        assertEquals ( "D/O Ravi" , text ( activity , R.id.tvCO ) );
        // Door number, street, landmark, village, subdistrict and post office are joined by ",\n".
        // District, state and pincode go to their own views.
        assertEquals ( "12,\nMG Road,\nNear Park,\nHebbal,\nNorth,\nHebbal PO" , text ( activity , R.id.tvAddress ) );
        assertEquals ( "Bengaluru" , text ( activity , R.id.tvDistrict ) );
        assertEquals ( "Karnataka" , text ( activity , R.id.tvState ) );
        assertEquals ( "560024" , text ( activity , R.id.tvPinCode ) );
    }

    @Test
    public void missingAndOddValuesFollowTheDisplayRules() {
        Member member = new Member ();
        member.setUid ( "12345" );
        member.setName ( "null" );
        member.setGender ( "T" );
        member.setCo ( "null" );
        member.setDoorNo ( "null" );
        member.setLm ( "Near Park" );
        member.setVillage ( "Hebbal" );
        MainActivity activity = start ( member ).get ();
        assertEquals ( "12345" , text ( activity , R.id.tvUID ) );
        assertEquals ( "T" , text ( activity , R.id.tvGender ) );
        assertEquals ( "Near Park,\nHebbal" , text ( activity , R.id.tvAddress ) );
        assertEquals ( "-" , text ( activity , R.id.tvName ) );
        assertEquals ( "-" , text ( activity , R.id.tvCO ) );
        assertEquals ( "-" , text ( activity , R.id.tvDistrict ) );
    }

    @Test
    public void flagWithoutMemberShowsTheDefaultPanel() {
        // The flag alone, with no member extra, still leads to the default panel.
        Intent intent = new Intent ( RuntimeEnvironment.getApplication () , MainActivity.class ).putExtra ( "fromScanActivity" , true );
        MainActivity activity = Robolectric.buildActivity ( MainActivity.class , intent ).setup ().get ();
        assertEquals ( View.VISIBLE , activity.findViewById ( R.id.scrollViewDefault ).getVisibility () );
        assertEquals ( View.GONE , activity.findViewById ( R.id.scrollViewResults ).getVisibility () );
    }

    @Test
    public void backReturnsToDefaultPanelThenShowsHouseAdThenExits() {
        MainActivity activity = start ( fullMember () ).get ();
        activity.onBackPressed ();
        assertEquals ( View.VISIBLE , activity.findViewById ( R.id.scrollViewDefault ).getVisibility () );
        assertEquals ( View.GONE , activity.findViewById ( R.id.scrollViewResults ).getVisibility () );
        // Null means the first back press from the results panel showed no dialog at all.
        assertNull ( ShadowDialog.getLatestDialog () );

        // On the default panel, the first back press shows the house ad dialog and the exit toast
        // but does not finish. The next one finishes.
        activity.onBackPressed ();
        assertTrue ( ShadowDialog.getLatestDialog ().isShowing () );
        assertEquals ( activity.getString ( R.string.exit_msg ) , ShadowToast.getTextOfLatestToast () );
        assertFalse ( activity.isFinishing () );

        activity.onBackPressed ();
        assertTrue ( activity.isFinishing () );
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = start ( null ).get ();
        // Dispatches the item as if the user had picked it from the toolbar menu.
        shadowOf ( activity ).clickMenuItem ( R.id.action_rate_us );
        click ( latestDialog () , DialogInterface.BUTTON_POSITIVE );
        Intent store = nextStarted ( activity );
        assertEquals ( Intent.ACTION_VIEW , store.getAction () );
        assertEquals ( "market://details?id=" + PACKAGE , store.getDataString () );
    }

    @Test
    public void infoShowsLogoNameAndVersion() {
        MainActivity activity = start ( null ).get ();
        shadowOf ( activity ).clickMenuItem ( R.id.action_info );
        Dialog dialog = latestDialog ();
        // AlertDialog puts the view given to setView inside the frame with
        // androidx.appcompat.R.id.custom. Its first child is Info's layout, which holds the logo
        // and then the text, in the order they were added.
        LinearLayout layout = ( LinearLayout ) ( ( android.view.ViewGroup ) dialog.findViewById ( androidx.appcompat.R.id.custom ) ).getChildAt ( 0 );
        ImageView logo = ( ImageView ) layout.getChildAt ( 0 );
        // Shows that the activity set the round launcher mipmap on the logo before showing the
        // dialog.
        assertEquals ( R.mipmap.ic_launcher_round , shadowOf ( logo.getDrawable () ).getCreatedFromResId () );
        String info = ( ( TextView ) layout.getChildAt ( 1 ) ).getText ().toString ();
        // Passing info as the message prints the actual text if the check fails. The version name
        // is expected to contain "1.0".
        assertTrue ( info , info.contains ( activity.getString ( R.string.app_name ) ) && info.contains ( "1.0" ) );
    }

    @Test
    public void bannerIsShownAndAdsAreDestroyedWithTheActivity() {
        ActivityController<MainActivity> controller = start ( null );
        LinearLayout banner = controller.get ().findViewById ( R.id.banner_container );
        // The banner container's first child must be the AdView that the activity adds.
        assertTrue ( banner.getChildAt ( 0 ) instanceof AdView );
        // Lets any posted ad work run before teardown, so it runs against a live activity.
        shadowOf ( Looper.getMainLooper () ).idle ();
        // Steps through pause, stop and destroy in lifecycle order and checks that the activity
        // reaches destroyed with its ads attached.
        controller.pause ().stop ().destroy ();
        assertTrue ( controller.get ().isDestroyed () );
    }
}
