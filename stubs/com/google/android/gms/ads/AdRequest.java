package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for an AdMob ad request. No ad network reads it here, so the builder keeps nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The extras are ignored here, while AdMob's builder keeps them.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
