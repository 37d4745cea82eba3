/*
 * Keeps one MAX interstitial ad loaded for the game. The constructor creates the ad, registers
 * this object for its events and starts the first load. From then on the callbacks reload after
 * each hide or display failure, and they retry failed loads with a growing delay, resetting the
 * retry count on success. showAd only shows what the SDK currently holds.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

import java.util.concurrent.TimeUnit;

public class AppLovinMaxInterstitialListener implements MaxAdListener {

    private final String TAG = "AppLovinMaxInterstitialListener";

    private MaxInterstitialAd m_interstitialAd;
    /**
     * Number of consecutive failed loads; sets the exponent of the retry delay in onAdLoadFailed.
     */
    private int m_retryAttempt;

    AppLovinMaxInterstitialListener() {
        Util.debugLog(TAG, "AppLovinMaxInterstitialListener with AD Unit: 0000000000000000");
        // Create Interstitial MAX-mediation AD
        m_interstitialAd = new MaxInterstitialAd("0000000000000000", GameActivity.getGameActivity());
        m_interstitialAd.setListener(this);
        m_interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        Util.debugLog(TAG, "onAdLoaded");
        // Reset retry attempt
        m_retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Util.debugLog(TAG, "onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Util.debugLog(TAG, "onAdHidden");
        m_interstitialAd.loadAd(); //load the next ad
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Util.debugLog(TAG, "onAdClicked");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError error) {
        Util.debugLog(TAG, "onAdLoadFailed with error: " + error.toString());
        // Retry with exponential backoff, capped at 64 seconds
        m_retryAttempt++;
        // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2000 ms, attempt 3 waits 8000
        // ms, and attempts 6 and above all wait 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow(2, Math.min(6, m_retryAttempt)) );

        // A Handler built without a Looper binds to the Looper of the thread running this
        // callback, so the retried load runs on that same thread.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                m_interstitialAd.loadAd();
            }
        }, delayMillis);

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, final MaxError error) {
        Util.debugLog(TAG, "onAdDisplayFailed with error: " + error.toString());
        // Interstitial ad failed to display; load the next ad.
        m_interstitialAd.loadAd();
    }

    public void showAd() {
        Util.debugLog(TAG, "showAd");

        if(m_interstitialAd == null){
            return;
        }

        m_interstitialAd.showAd();
    }
}
