package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the AdMob SDK entry point, which is not served here. It keeps one rewarded video
 * ad for the process; no ad is ever fetched.
 */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Does nothing here, while AdMob starts its SDK with this call.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
