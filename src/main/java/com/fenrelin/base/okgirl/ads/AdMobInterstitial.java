/*
 * Wraps one AdMob interstitial ad unit and keeps it refilled. The constructor registers this
 * object as the ad's listener and starts the first load; each time the ad is closed, a new load
 * starts and the AdCloseListener is told. showAd only shows an ad that has finished loading, so
 * callers can fall through to another source when it returns false. The rewarded-video callbacks
 * from the implemented interface are left empty.
 */
package com.fenrelin.base.okgirl.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobInterstitial extends AdListener implements RewardedVideoAdListener {
    private InterstitialAd interstitialAd;
    private AdCloseListener listener;
    private Context context;

    /**
     * The ad listener is registered before requestAd so that load and close events from the first
     * request reach this object.
     */
    public AdMobInterstitial(Context context, AdCloseListener listener, String unitId) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        this.listener = listener;
        interstitialAd.setAdListener(this);
        requestAd();
    }

    public void setListener(AdCloseListener adCloseListener) {
        listener = adCloseListener;
    }

    public void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns false without showing when the ad has not finished loading.
     */
    public boolean showAd() {
        boolean result = false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            result = true;
        }
        return result;
    }

    public boolean isAdLoaded() {
        return interstitialAd.isLoaded();
    }

    /**
     * The next ad is requested before the listener is notified, so a replacement is already
     * loading when the app carries on.
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        requestAd();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * Only passes the failure to the base class; no retry is started here.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();

    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }
}
