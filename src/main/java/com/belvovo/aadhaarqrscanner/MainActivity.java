/*
 * Serves as the home screen: it shows the holder details from a Member passed by ScanActivity, or
 * a default view when there is none, and launches the scanner from a card button. A tap on the
 * button shows a loaded interstitial first and opens the scanner when that ad is dismissed; with
 * no ad ready it opens the scanner at once. openScanner goes through checkPermission, which
 * requests the camera with code 123, and onRequestPermissionsResult calls openScanner again on a
 * grant. Back presses first leave the results view, then show a house ad and an exit toast, and
 * only then leave the activity.
 */
package com.belvovo.aadhaarqrscanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.belvovo.library.Info;
import com.belvovo.library.RateUs;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions", "RedundantSuppression"})
public class MainActivity extends AppCompatActivity {

    // The two scroll views are switched as a pair in onCreate and onBackPressed, and onBackPressed
    // reads the default view's visibility to tell which screen is showing.
    ScrollView    scrollViewResults , scrollViewDefault;
    TextView      tvUID , tvName , tvGender , tvYOB , tvCO , tvDOB , tvAddress , tvDistrict , tvState , tvPincode;

    private      InterstitialAd interstitialAd;
    private HouseAdHandler houseAdHandler;
    private      AdView          adView;

    // Set by the first back press on the default view; while it is true, the next back press there
    // finishes the activity.
    boolean doubleBackToExitPressedOnce = false;
    Toast   exitToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_main );

        Toolbar myToolbar = findViewById ( R.id.toolbar );
        setSupportActionBar ( myToolbar );

        // ScanActivity sets this to true together with a "member" extra; a normal launch leaves it
        // false and both scroll views keep their layout visibility.
        boolean fromScanActivity = getIntent ().getBooleanExtra ( "fromScanActivity" , false );

        tvUID = findViewById ( R.id.tvUID );
        tvName = findViewById ( R.id.tvName );
        tvGender = findViewById ( R.id.tvGender );
        tvDOB = findViewById ( R.id.tvDob );
        tvYOB = findViewById ( R.id.tvYob );
        tvCO = findViewById ( R.id.tvCO );
        tvAddress = findViewById ( R.id.tvAddress );
        tvDistrict = findViewById ( R.id.tvDistrict );
        tvState = findViewById ( R.id.tvState );
        tvPincode = findViewById ( R.id.tvPinCode );
        CardView CARD_BUTTON = findViewById ( R.id.CardViewBtn );

        scrollViewResults = findViewById ( R.id.scrollViewResults );
        scrollViewDefault = findViewById ( R.id.scrollViewDefault );

        if ( fromScanActivity ) {
            // The extra holds the Member serialized by ScanActivity; a null value falls back to
            // the default view below.
            Member member = ( Member ) Objects.requireNonNull ( getIntent ().getExtras () ).getSerializable ( "member" );
            if ( member != null ) {
                setDetails ( member );
                scrollViewResults.setVisibility ( View.VISIBLE );
                scrollViewDefault.setVisibility ( View.GONE );
            } else {
                scrollViewResults.setVisibility ( View.GONE );
                scrollViewDefault.setVisibility ( View.VISIBLE );
            }
        }
        // Starts loading the house ad now, since showHouseAd later shows only an ad that has
        // finished loading.
        houseAdHandler = new HouseAdHandler ( this );
        CARD_BUTTON.setOnClickListener ( view -> {
            // interstitialAd is assigned by loadAd at the end of onCreate, before any click can
            // arrive.
            if ( interstitialAd.isAdLoaded () ) { //Display the interstitial ad
                interstitialAd.show ();
                // Set after show, this listener replaces the one installed by loadAd; from here
                // on, dismissing the ad opens the scanner, and these callbacks request no new ad.
                interstitialAd.setAdListener ( new InterstitialAdListener () {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        openScanner ();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                } );
            } else {
                openScanner ();
            }
        } );
        // Both ads start loading when the screen is created, so the interstitial field is set
        // before the card button can be tapped.
        loadAdBannerAd ();
        loadAd ();
    }

    private void loadAdBannerAd() {
        // The banner is added to banner_container before it loads, so it already has a place to
        // render when the ad arrives.
        adView = new AdView ( this , "YOUR_BANNER_PLACEMENT_ID" , AdSize.BANNER_HEIGHT_90 );
        LinearLayout adContainer = findViewById ( R.id.banner_container );
        adContainer.addView ( adView );
        adView.loadAd ();
    }

    private void loadAd() {

        // Each call creates a new InterstitialAd and replaces the field, so the card button always
        // works with the most recent instance.
        interstitialAd = new InterstitialAd ( this , "YOUR_INTERSTITIAL_PLACEMENT_ID" );
        interstitialAd.loadAd ();
        // Load errors and successes are ignored; a click, an impression, a display or a dismissal
        // each calls loadAd again to prepare a fresh ad for the next tap.
        interstitialAd.setAdListener ( new InterstitialAdListener () {

            @Override
            public void onError(Ad ad , AdError adError) { }

            @Override
            public void onAdLoaded(Ad ad) { }

            @Override
            public void onAdClicked(Ad ad) {
                loadAd ();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                loadAd ();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                loadAd ();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadAd ();
            }
        } );
    }

    // Copies each present field into its TextView; a null field leaves that view's layout text
    // unchanged. Name, co and the address parts are also skipped when they hold the text "null".
    private void setDetails(Member member) {
        if ( member.getUid () != null ) {
            // Split groups a 12-character UID in fours; a UID of any other length is shown
            // unchanged.
            String uid = new Split ().splitString ( member.getUid () );
            tvUID.setText ( uid );
        }
        if ( member.getName () != null && ! member.getName ().equals ( "null" ) ) tvName.setText ( member.getName () );
        if ( member.getGender () != null ) {
            String gender = null;
            // Single-letter codes in either case become words; any other value, such as "T", is
            // shown as given.
            switch ( member.getGender () ) {
                case "M":
                case "m":
                    gender = "Male";
                    break;
                case "F":
                case "f":
                    gender = "Female";
                    break;

                default:
                    gender = member.getGender ();
            }
            tvGender.setText ( gender );
        }
        if ( member.getDob () != null ) tvDOB.setText ( member.getDob () );
        if ( member.getYob () != null ) tvYOB.setText ( member.getYob () );
        // ScanActivity can store a missing name, co or house as the literal text "null", so that text is
        // skipped as well as a real null.
        if ( member.getCo () != null && ! member.getCo ().equals ( "null" ) ) {
            tvCO.setText ( member.getCo () );
        }
        // The order is fixed: doorNo, street, lm, village, subDist, post, joined with ",\n"; the
        // separator in front of the first part present is dropped.
        String address = "";
        if ( member.getDoorNo () != null && ! member.getDoorNo ().equals ( "null" ) ) {
            address = address + member.getDoorNo ();
        }
        if ( member.getStreet () != null && ! member.getStreet ().equals ( "null" ) ) {
            address = address + ",\n" + member.getStreet ();
        }
        if ( member.getLm () != null && ! member.getLm ().equals ( "null" ) ) {
            address = address + ",\n" + member.getLm ();
        }
        if ( member.getVillage () != null && ! member.getVillage ().equals ( "null" ) ) {
            address = address + ",\n" + member.getVillage ();
        }
        if ( member.getSubDist () != null && ! member.getSubDist ().equals ( "null" ) ) {
            address = address + ",\n" + member.getSubDist ();
        }
        if ( member.getPost () != null && ! member.getPost ().equals ( "null" ) ) {
            address = address + ",\n" + member.getPost ();
        }
        // Example: doorNo "null", street "Main Rd" and village "Town" give ",\nMain Rd,\nTown"
        // before this line and "Main Rd,\nTown" after it.
        if ( address.startsWith ( ",\n" ) ) address = address.substring ( 2 );
        // When every part is missing, the address view keeps its layout text.
        if ( ! address.equals ( "" ) ) {
            tvAddress.setText ( address );
        }
        if ( member.getDist () != null ) tvDistrict.setText ( member.getDist () );
        if ( member.getState () != null ) tvState.setText ( member.getState () );
        if ( member.getPincode () != null ) tvPincode.setText ( member.getPincode () );
    }

    // When checkPermission returns false, the request it started is answered in
    // onRequestPermissionsResult, which calls this method again on a grant.
    void openScanner() {
        if ( checkPermission () )
            startActivity ( new Intent ( this , ScanActivity.class ) );
    }

    // Returns true below Android 6.0, where the camera permission is granted at install. From 6.0
    // on it returns true only if CAMERA is already granted; otherwise it asks for CAMERA with
    // request code 123 and returns false.
    boolean checkPermission() {
        boolean hasPermission = false;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if ( ActivityCompat.checkSelfPermission ( this.getApplicationContext () , Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED ) {
                hasPermission = true;
            } else {
                ActivityCompat.requestPermissions ( this , new String[]{Manifest.permission.CAMERA} , 123 );
            }
        }

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater ().inflate ( R.menu.menu_main , menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId ();

        switch ( id ) {

            case R.id.action_rate_us:
                RateUs.showRateUs ( MainActivity.this );
                return true;

            case R.id.action_info:
                Info info = new Info ( this );
                info.appLogo.setImageResource ( R.mipmap.ic_launcher_round );
                info.showInfo ();
                return true;
        }

        return super.onOptionsItemSelected ( item );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode , @NonNull String[] permissions , @NonNull int[] grantResults) {
        // 123 matches the code used in checkPermission; any other code goes to the superclass.
        if ( requestCode == 123 ) {
            // An empty result array, which the platform delivers when the request is cancelled,
            // changes nothing.
            if ( grantResults.length > 0 ) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if ( cameraPermission ) {
                    openScanner ();
                } else {
                    // On denial, offers to open this app's page in system settings, where the
                    // camera can be granted by hand; Cancel just closes the dialog.
                    new AlertDialog.Builder ( MainActivity.this ).setTitle ( "Permission Required!" ).setMessage ( "You need to allow access to camera in order to use this application." ).setPositiveButton ( "Go to Settings" , (dialog , which) -> {
                        finish ();
                        Intent intent = new Intent ();
                        intent.setAction ( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                        Uri uri = Uri.fromParts ( "package" , getPackageName () , null );
                        intent.setData ( uri );
                        startActivity ( intent );
                    } ).setNegativeButton ( "Cancel" , null ).create ().show ();
                }
            }
        } else {
            super.onRequestPermissionsResult ( requestCode , permissions , grantResults );
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onBackPressed() {
        // A GONE default view means the results are showing; back then returns to the default view
        // instead of leaving.
        if ( scrollViewDefault.getVisibility () == View.GONE ) {
            scrollViewDefault.setVisibility ( View.VISIBLE );
            scrollViewResults.setVisibility ( View.GONE );
        } else {

            // exitToast is always set when this flag is true, so cancelling it here removes the
            // hint from the first press.
            if ( doubleBackToExitPressedOnce ) {
                super.onBackPressed ();
                exitToast.cancel ();
                return;
            }

            // The first press shows the house ad, if it has loaded, together with the exit hint.
            houseAdHandler.showHouseAd ();

            this.doubleBackToExitPressedOnce = true;
            exitToast = Toast.makeText ( MainActivity.this , getString ( R.string.exit_msg ) , Toast.LENGTH_SHORT );
            exitToast.show ();
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads are released before super.onDestroy; the null checks cover an ad that was never
        // created.
        if ( interstitialAd != null ) {
            interstitialAd.destroy ();
        }
        if ( adView != null ) {
            adView.destroy ();
            adView = null;
        }
        super.onDestroy ();
    }
}
