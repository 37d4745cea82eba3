/*
 * Plugs the MAX mediation SDK into the shared VideoAdsService contract. The constructor builds the
 * rewarded and interstitial listeners, and each of them creates its ad and starts loading at once.
 * So loading begins before Create sets the mediation provider and calls initializeSdk. All show
 * calls are routed to those listeners, and placement names are only logged.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.Util;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsService;

public class AppLovinMaxService extends VideoAdsService {
    private final String TAG = "AppLovinMaxService";
    private final String MAX_MEDIATION_PROVIDER = "max";

    private Activity m_Activity;
    private AppLovinMaxVideoListener m_VideoListener;
    private AppLovinMaxInterstitialListener m_InterstitialListener;
    private MaxAd m_Ad;

    public AppLovinMaxService(Activity activity) {
        m_Activity = activity;
        m_VideoListener = new AppLovinMaxVideoListener();
        m_InterstitialListener = new AppLovinMaxInterstitialListener();
    }

    @Override
    public void Create() {
        App context = App.getApp();
        AppLovinSdk.getInstance(context).setMediationProvider(MAX_MEDIATION_PROVIDER);
        // The completion callback is empty, so nothing in this class waits for or reacts to the
        // SDK finishing initialization.
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    @Override
    public void showVideoAds() {
        Util.debugLog(TAG, "showVideoAds");
        m_VideoListener.showAd();
    }

    @Override
    public void showVideoAds(String placement) {
        Util.debugLog(TAG, "showVideoAds with placement: " + placement);
        m_VideoListener.showAd();
    }

    @Override
    public void loadInterstitialAds() {
        Util.debugLog(TAG, "loadInterstitialAds");
        // This only resets the interstitial listener's retry counter and requests no load. That
        // listener reloads on its own after each hide or failure.
        m_InterstitialListener.onAdLoaded(m_Ad);
    }

    @Override
    public void showInterstitialAds() {
        Util.debugLog(TAG, "showInterstitialAds");
        m_InterstitialListener.showAd();
    }

    @Override
    public void showInterstitialAds(String placement) {
        Util.debugLog(TAG, "showInterstitialAds with placement: " + placement);
        m_InterstitialListener.showAd();
    }
}
