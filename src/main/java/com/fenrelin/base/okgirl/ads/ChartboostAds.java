/*
 * Chartboost delegate that turns the SDK's close events into AdCloseListener calls and offers
 * static pass-throughs for activity lifecycle events. Rewarded video is shown and cached at the
 * "Default" location. After a rewarded video or an interstitial closes, the listener is notified,
 * then another rewarded video is cached if none is ready. Every should* callback returns true,
 * letting the SDK request and display interstitials, more-apps pages and rewarded videos. Most
 * remaining callbacks only write a log line under one tag.
 */
package com.fenrelin.base.okgirl.ads;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostAds extends ChartboostDelegate {
    /**
     * Null until setListener is called; close callbacks skip notification while it is null.
     */
    private AdCloseListener listener;

    public void setListener(AdCloseListener adCloseListener) {
        listener = adCloseListener;
    }

    /**
     * Requests caching only when no rewarded video is ready at "Default".
     */
    public void cacheRewardedVideo() {
        if (!Chartboost.hasRewardedVideo("Default")) {
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    /**
     * Returns false without showing when nothing is cached, letting AdManager.showAd fall through
     * to the AdMob interstitials.
     */
    public boolean showRewardedVideo() {
        boolean result = false;
        if (Chartboost.hasRewardedVideo("Default")) {
            Chartboost.showRewardedVideo("Default");
            result = true;
        }
        return result;
    }

    /**
     * location is ignored; whichever location closed, the refill targets "Default".
     */
    @Override
    public void didCloseRewardedVideo(String location) {
        if (listener != null) {
            listener.onAdClosed();
        }
        cacheRewardedVideo();
    }

    /**
     * Closing an interstitial also refills the rewarded-video cache, not an interstitial one.
     */
    @Override
    public void didCloseInterstitial(String location) {
        if (listener != null) {
            listener.onAdClosed();
        }
        cacheRewardedVideo();
    }

    /**
     * Returning true lets the SDK fetch interstitials for any location.
     */
    @Override
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) {
        Log.i("ADChartBoostIntersitial", "didCacheInterstitial    " + location);
    }

    /**
     * Load failures are logged only; no retry is started here.
     */
    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        Log.i("ADChartBoostIntersitial", "didFailToLoadInterstitial    " + location);
    }

    @Override
    public void didDismissInterstitial(String location) {
        Log.i("ADChartBoostIntersitial", "didDismissInterstitial    " + location);
    }

    @Override
    public void didClickInterstitial(String location) {
        Log.i("ADChartBoostIntersitial", "didClickInterstitial    " + location);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        Log.i("ADChartBoostIntersitial", "didDisplayInterstitial    " + location);
    }

    @Override
    public boolean shouldRequestMoreApps(String location) {
        Log.i("ADChartBoostIntersitial", "shouldRequestMoreApps    " + location);
        return true;
    }


    @Override
    public void didCacheMoreApps(String location) {
        Log.i("ADChartBoostIntersitial", "didCacheMoreApps    " + location);


    }


    @Override
    public boolean shouldDisplayMoreApps(String location) {
        Log.i("ADChartBoostIntersitial", "shouldDisplayMoreApps   " + location);
        return true;
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        Log.i("ADChartBoostIntersitial", "didFailToLoadMoreApps    " + location);
    }

    @Override
    public void didDismissMoreApps(String location) {

        Log.i("ADChartBoostIntersitial", "didCacheInterstitial    " + location);
    }

    @Override
    public void didCloseMoreApps(String location) {
        Log.i("ADChartBoostIntersitial", "didCloseMoreApps   " + location);
    }

    @Override
    public void didClickMoreApps(String location) {
        Log.i("ADChartBoostIntersitial", "didClickMoreApps  " + location);

    }

    @Override
    public void didDisplayMoreApps(String location) {
        Log.i("ADChartBoostIntersitial", "didDisplayMoreApps  " + location);

    }

    @Override
    public void didFailToRecordClick(String location, CBError.CBClickError error) {
        // Neither the location nor the error is included in this log line.
        Log.i("ADChartBoostIntersitial", "didFailToRecordClick  ");

    }

    /**
     * Returning true lets every cached rewarded video play.
     */
    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        Log.i("ADChartBoostIntersitial", "shouldDisplayRewardedVideo  " + location);
        return true;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        Log.i("ADChartBoostIntersitial", "didCacheRewardedVideo  " + location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        Log.i("ADChartBoostIntersitial", "didFailToLoadRewardedVideo  " + location);

    }

    @Override
    public void didDismissRewardedVideo(String location) {
        Log.i("ADChartBoostIntersitial", "didDismissRewardedVideo  " + location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        Log.i("ADChartBoostIntersitial", "didClickRewardedVideo  " + location);
    }

    /**
     * reward is not passed on; the listener learns only of the later close.
     */
    @Override
    public void didCompleteRewardedVideo(String location, int reward) {

        Log.i("ADChartBoostIntersitial", "didCompleteRewardedVideo" + location);

    }

    @Override
    public void didDisplayRewardedVideo(String location) {

        Log.i("ADChartBoostIntersitial", "didDisplayRewardedVideo  " + location);
    }

    @Override
    public void willDisplayVideo(String location) {
        Log.i("ADChartBoostIntersitial", "willDisplayVideo   " + location);

    }

    @Override
    public void didCacheInPlay(String location) {
        Log.i("ADChartBoostIntersitial", "didCacheInPlay   " + location);

    }



    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        Log.i("ADChartBoostIntersitial", "didFailToLoadInPlay   " + location);

    }

    /**
     * Runs the base implementation before logging.
     */
    @Override
    public void didInitialize() {
        super.didInitialize();
        Log.i("ADChartBoostIntersitial", "didInitialize");
    }

    /**
     * Static forwards, so AdManager relays the lifecycle with the activity it passed to
     * startWithAppId and needs no delegate instance.
     */
    public static void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    /**
     * Returns Chartboost's back-press answer unchanged.
     */
    public static boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }
}
