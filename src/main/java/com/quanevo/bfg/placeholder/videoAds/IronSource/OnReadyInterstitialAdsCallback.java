/*
 * A callback with one method that takes no arguments and returns nothing.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

public interface OnReadyInterstitialAdsCallback {
    void onReadyInterstitialAds();
}
