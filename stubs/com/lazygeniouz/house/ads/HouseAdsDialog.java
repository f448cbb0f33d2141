// Stand-in for the house-ad library, which no registry serves. It reaches no ad server: loadAds
// marks a blank placeholder ad loaded, and showAd shows it as a plain dialog.
package com.lazygeniouz.house.ads;

import android.app.AlertDialog;
import android.content.Context;

public class HouseAdsDialog {

    private final Context context;
    private final String url;
    private boolean hideIfAppInstalled, forceLoadFresh, showHeader;
    private int cardCorners, ctaCorner;
    private boolean adLoaded;

    public HouseAdsDialog(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void hideIfAppInstalled(boolean hide) {
        hideIfAppInstalled = hide;
    }

    public void setCardCorners(int corners) {
        cardCorners = corners;
    }

    public void setCtaCorner(int corner) {
        ctaCorner = corner;
    }

    public void setForceLoadFresh(boolean fresh) {
        forceLoadFresh = fresh;
    }

    public void showHeaderIfAvailable(boolean show) {
        showHeader = show;
    }

    public void loadAds() {
        adLoaded = true;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void showAd() {
        new AlertDialog.Builder ( context ).setTitle ( "Ad" ).setPositiveButton ( "Close" , null ).show ();
    }
}
