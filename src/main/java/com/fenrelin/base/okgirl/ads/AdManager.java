/*
 * Sets up AdMob and Chartboost ads and exposes them to the app through one shared object. init
 * builds a rewarded-video wrapper, two interstitial wrappers and a Chartboost delegate, all
 * reporting dismissals to the same AdCloseListener; setListener later swaps that listener on
 * whichever wrappers exist. showAd tries the sources in a fixed order and stops at the first that
 * shows something. The lifecycle methods forward to Chartboost with the activity stored by init,
 * so init must run before them, and before hasAd, which uses the wrappers directly.
 */
package com.fenrelin.base.okgirl.ads;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.fenrelin.base.okgirl.R;

public class AdManager {

    /**
     * Holds the object getInstance returns; it is created on the first call.
     */
    private static AdManager instance = null;
    private Activity activity;
    private AdMobRewardedVideo rewardedAd;
    private AdMobInterstitial interstitialAd;
    private AdMobInterstitial interstitialImageAd;
    private ChartboostAds chartboostAd;

    private final String chartboostAppId = "CHARTBOOST_APP_ID";
    private final String chartboostAppSignature = "CHARTBOOST_APP_SIGNATURE";

    public AdManager() {

    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * AdMob is initialized with the app id resource before any wrapper is built. Rewarded video is
     * requested explicitly here, while each AdMobInterstitial starts its own load in its
     * constructor. Chartboost is started with the activity, and the delegate is registered so its
     * close callbacks reach the same listener.
     */
    public void init(Context context, AdCloseListener listener, Activity activity) {
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        rewardedAd = new AdMobRewardedVideo(context, listener);
        rewardedAd.requestAd();
        interstitialAd = new AdMobInterstitial(context, listener, context.getString(R.string.inter_ad_unit_id));
        interstitialImageAd = new AdMobInterstitial(context, listener, context.getString(R.string.inter_image_ad_unit_id));
        this.activity = activity;
        Chartboost.startWithAppId(activity, chartboostAppId, chartboostAppSignature);
        chartboostAd = new ChartboostAds();
        chartboostAd.setListener(listener);
        Chartboost.setDelegate(chartboostAd);
    }

    /**
     * Only wrappers already built by init receive the new listener; called before init, it does
     * nothing.
     */
    public void setListener(AdCloseListener listener) {

        if (rewardedAd != null) {
            rewardedAd.setListener(listener);
        }
        if (interstitialAd != null) {
            interstitialAd.setListener(listener);
        }
        if (interstitialImageAd != null) {
            interstitialImageAd.setListener(listener);
        }
        if (chartboostAd != null) {
            chartboostAd.setListener(listener);
        }
    }

    /**
     * True if either interstitial has loaded, or the rewarded video is loaded with no load in
     * flight.
     */
    public boolean hasAd() {
        return interstitialAd.isAdLoaded() || interstitialImageAd.isAdLoaded() || rewardedAd.isAdAvailable();
    }

    /**
     * Priority is AdMob rewarded video, then Chartboost rewarded video, then the first
     * interstitial, then the image interstitial. For example, with no rewarded video ready on
     * either network and only the image interstitial loaded, the first three steps return false
     * and the image interstitial is shown, returning true. False means nothing was ready.
     */
    public boolean showAd() {
        boolean result = false;
        if (rewardedAd != null) {
            result = rewardedAd.showAd();
        }
        if (!result && chartboostAd != null) {
            result = chartboostAd.showRewardedVideo();
        }
        if (!result) {
            result = interstitialAd.showAd();
        }

        if (!result) {
            result = interstitialImageAd.showAd();
        }
        return result;
    }

    /**
     * Lifecycle calls pass the activity given to init, which is the one Chartboost was started
     * with.
     */
    public void onStart() {
        ChartboostAds.onStart(activity);
    }

    public void onResume() {
        ChartboostAds.onResume(activity);
    }

    public void onStop() {
        ChartboostAds.onStop(activity);
    }

    public void onDestroy() {
        ChartboostAds.onDestroy(activity);
    }

    /**
     * Returns Chartboost's back-press result unchanged.
     */
    public boolean onBackPressed() {
        return ChartboostAds.onBackPressed();
    }
}
