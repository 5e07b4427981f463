/*
 * Callback the ad wrappers invoke after a shown ad is dismissed.
 */
package com.fenrelin.base.okgirl.ads;

public interface AdCloseListener {
    void onAdClosed();
}
