/*
 * Builds a house-ad dialog from a remote JSON feed as soon as it is constructed, and shows it
 * later on request. MainActivity creates one in onCreate and asks for the ad on back press.
 */
package com.belvovo.aadhaarqrscanner;

import android.content.Context;

import com.lazygeniouz.house.ads.HouseAdsDialog;

class HouseAdHandler {

    private final String TAG = "HouseAdHandler";
    private Context context;
    private HouseAdsDialog houseAds;

    HouseAdHandler(Context context) {
        this.context = context;
        loadHouseAd();
    }

    private void loadHouseAd() {
        houseAds = new HouseAdsDialog ( context , "https://ads.example/house_ad.json");
        houseAds.hideIfAppInstalled ( true );
        houseAds.setCardCorners ( 20 );
        houseAds.setCtaCorner ( 100 );
        houseAds.setForceLoadFresh ( true );
        houseAds.showHeaderIfAvailable ( true );
        houseAds.loadAds();
    }

    void showHouseAd() {
        // An ad that is still loading at this point is skipped, not queued.
        if ( houseAds != null && houseAds.isAdLoaded()) {
            houseAds.showAd ();
        }
    }

}
