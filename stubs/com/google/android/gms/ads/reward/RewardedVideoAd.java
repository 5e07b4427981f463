package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for AdMob's rewarded video ad. There is no ad network here: a load fills nothing, and
 * only a test's own giveAd() call makes an ad available. show() plays that ad through at once:
 * opened, started, rewarded, closed.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, while AdMob fetches an ad and reports it loaded or failed.
     */
    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }

    /**
     * For tests only: an ad arrives for the pending load.
     */
    public void giveAd() {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }
}
