/*
 * Static fields hold the listeners and ready flags shared by all calls; set a listener before
 * showing or loading, since those calls use it unchecked.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * Stand-in for the IronSource SDK, an ad service that is not rebuilt here. Init completes at once and starts loading a blank rewarded video; blank ads load on the
 * main thread and show through the listeners at once. No placement is capped.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static RewardedVideoListener s_RewardedVideoListener;
    private static InterstitialListener s_InterstitialListener;
    private static boolean s_bRewardedVideoAvailable;
    private static boolean s_bInterstitialReady;

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        listener.onInitializationComplete();
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    private static void loadRewardedVideo() {
        s_bRewardedVideoAvailable = false;
        new Handler(Looper.getMainLooper()).post(() -> s_bRewardedVideoAvailable = true);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        s_RewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        s_InterstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return s_bRewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        s_RewardedVideoListener.onRewardedVideoAdRewarded();
        loadRewardedVideo();
    }

    /**
     * The placement name is ignored in this stub, unlike IronSource, which shows and rewards by
     * placement.
     */
    public static void showRewardedVideo(String placementName) {
        showRewardedVideo();
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            s_bInterstitialReady = true;
            s_InterstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return s_bInterstitialReady;
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        return false;
    }

    public static void showInterstitial(String placementName) {
        s_bInterstitialReady = false;
        s_InterstitialListener.onInterstitialAdOpened();
        s_InterstitialListener.onInterstitialAdShowSucceeded();
        s_InterstitialListener.onInterstitialAdClosed();
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
