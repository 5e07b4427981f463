package com.google.ads.mediation.chartboost;

import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

/**
 * Stand-in for AdMob's Chartboost mediation adapter: its class names the extras of a request,
 * and the builder makes those extras.
 */
public class ChartboostAdapter {

    public static class ChartboostExtrasBundleBuilder {
        private final Bundle extras = new Bundle();

        public ChartboostExtrasBundleBuilder setFramework(Chartboost.CBFramework framework, String version) {
            extras.putString("framework", framework.name());
            extras.putString("framework_version", version);
            return this;
        }

        public Bundle build() {
            return extras;
        }
    }
}
