package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the Chartboost SDK, which is not served here. There is no ad network: caching
 * fills nothing, so no rewarded video is ever held or shown, and the lifecycle forwards and the
 * back press do nothing. A delegate is told at once that the SDK is ready.
 */
public class Chartboost {
    public enum CBFramework {
        CBFrameworkOther
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        // The callback runs inside setDelegate, even if startWithAppId was never called; the real
        // SDK reports initialization only after startWithAppId has set it up.
        chartboostDelegate.didInitialize();
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void cacheRewardedVideo(String location) {
    }

    public static void showRewardedVideo(String location) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }
}
