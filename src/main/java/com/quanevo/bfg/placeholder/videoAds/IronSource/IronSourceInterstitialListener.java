/*
 * Turns IronSource interstitial events into messages for the game. Each opened, closed,
 * show-succeeded or failure event pushes message 8000 with its own code string to the native
 * message processor, and load and show failures share the code "14". The ready event only runs the
 * callback set by the service. A load failure also hides the progress bar.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSourceInterstitialListener implements InterstitialListener {
    private final String TAG = "IronSourceIntersListen";

    private OnReadyInterstitialAdsCallback m_callback;

    public IronSourceInterstitialListener() {
    }

    /**
     * Must be called before the SDK reports a ready ad, because onInterstitialAdReady calls
     * m_callback without a null check.
     */
    public void setInterstitialAdReadyCallback(OnReadyInterstitialAdsCallback callback){
        m_callback = callback;
    }

    @Override
    public void onInterstitialAdReady() {
        m_callback.onReadyInterstitialAds();
        Log.d(TAG, "onInterstitialAdReady");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdLoadFailed\n" + error.toString());
        // IronSourceService also calls this handler directly with its own error when it refuses to
        // load, so this path runs without any SDK event too.
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000, "14");
        GameActivity.getGameActivity().hideProgressBar();
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d(TAG, "onInterstitialAdOpened");
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000, "11");
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed");
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000, "12");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "onInterstitialAdShowSucceeded");
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000, "13");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdShowFailed\n" + error.getErrorMessage());
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000, "14");
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "onInterstitialAdClicked");
    }
}
