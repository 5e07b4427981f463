package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an AdMob interstitial: there is no ad network here, so a load never fills it and
 * it never shows.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, while AdMob gives true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
