/*
 * Loads and shows an AdMob rewarded video, attaching extras for the Chartboost mediation adapter
 * to the request. requestAd, guarded by a lock and the loading flag, starts at most one load at a
 * time; the loaded and failed callbacks clear that flag. A close notifies the AdCloseListener and
 * requests the next video, and a failed load schedules a delayed retry. The SDK's shared
 * rewarded-video instance is used, so the listener registered here receives its events.
 */
package com.fenrelin.base.okgirl.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenrelin.base.okgirl.R;

public class AdMobRewardedVideo implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    /**
     * True between a load request and its loaded or failed callback; it keeps requestAd from
     * starting a second load.
     */
    private boolean loading = false;
    private final Object lock = new Object();
    private AdCloseListener listener = null;
    /**
     * Consecutive failed loads; only a successful load resets it to zero.
     */
    private int failureCount = 0;
    private String adUnitId;
    private Context context;

    public AdMobRewardedVideo(Context context, AdCloseListener listener) {
        this.context = context;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        adUnitId = context.getString(R.string.rewarded_video_ad_unit_id);
        this.listener = listener;

    }

    public void setListener(AdCloseListener adCloseListener) {
        listener = adCloseListener;
    }

    /**
     * Does nothing while a load is in flight, so a close callback arriving during a pending load
     * will not start another one.
     */
    public void requestAd() {
        synchronized (lock) {
            if (!loading) {
                loading = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("_noRefresh", true);

                // Extras for the Chartboost mediation adapter, naming the framework as
                // CBFrameworkOther with an empty version string.
                Bundle chartBoostBundle = new ChartboostAdapter.ChartboostExtrasBundleBuilder()
                        .setFramework(Chartboost.CBFramework.CBFrameworkOther, "").build();

                AdRequest.Builder rewardedAdRequest = new AdRequest.Builder();
                rewardedAdRequest.addNetworkExtrasBundle(ChartboostAdapter.class, chartBoostBundle);

                AdRequest v2AdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("120DD2A7B9150560FB0623DF41C67FA5")
                        .build();
                // The request built with the Chartboost extras is the one loaded against the
                // rewarded unit.
                rewardedVideoAd.loadAd(adUnitId, rewardedAdRequest.build());
            }
        }
    }

    /**
     * Unlike isAdAvailable, this ignores the loading flag and shows whenever the SDK reports a
     * loaded video.
     */
    public boolean showAd() {
        boolean result = false;
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            result = true;
        }
        return result;
    }

    /**
     * Requires both no load in flight and a loaded video.
     */
    public boolean isAdAvailable() {
        return !loading & rewardedVideoAd.isLoaded();
    }

    /**
     * Clearing the flag lets the next requestAd through, and resetting the count ends any failure
     * streak.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        synchronized (lock) {
            loading = false;
            failureCount = 0;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The listener is notified first, then the next video is requested.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
        requestAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The flag is cleared so the retry can pass requestAd's guard. Failures one through five
        // each schedule a retry; the sixth in a row schedules none.
        synchronized (lock) {
            loading = false;
            failureCount++;
        }
        // retry after five seconds, at most five times in a row
        if (failureCount <= 5) {
            // A Handler built without arguments uses the calling thread's looper, so the retry
            // runs on the thread that delivered this failure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAd();
                }
            }, 5000L);
        }
    }
}
