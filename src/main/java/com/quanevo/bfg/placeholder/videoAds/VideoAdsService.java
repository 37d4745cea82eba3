/*
 * The base class for one ad network. Create and both overloads of each show and load method are
 * abstract; pause and resume do nothing unless a subclass overrides them.
 */
package com.quanevo.bfg.placeholder.videoAds;

/**
 * An ad network behind VideoAdsManager.
 */
public abstract class VideoAdsService {
    public abstract void Create();

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void showVideoAds();

    public abstract void showVideoAds(String placement);

    public abstract void loadInterstitialAds();

    public abstract void showInterstitialAds();

    public abstract void showInterstitialAds(String placement);
}
