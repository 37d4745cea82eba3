/*
 * Keeps one MAX rewarded ad loaded and reports rewards to the game's native message processor. The
 * constructor fetches the rewarded ad instance, registers this object and starts the first load.
 * After that, the hide and display-failure callbacks request a fresh load. Failed loads are
 * retried with a growing delay, driven by a retry counter that a successful load resets. Message
 * 8000 is pushed when the video completes, and also from onUserRewarded when the serving network
 * is "myTarget".
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AppLovinMaxVideoListener implements MaxRewardedAdListener {

    private final String TAG = "AppLovinMaxVideoListener";
    private MaxRewardedAd m_rewardedAd;
    /**
     * Consecutive failed loads; used as the exponent for the retry delay and cleared in
     * onAdLoaded.
     */
    private int m_retryAttempt;

    AppLovinMaxVideoListener() {
        Util.debugLog(TAG, "AppLovinMaxVideoListener with AD Unit: 0000000000000000");
        // Create Rewarded MAX-mediation AD
        m_rewardedAd = MaxRewardedAd.getInstance("0000000000000000",
                GameActivity.getGameActivity());
        m_rewardedAd.setListener(this);
        m_rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Util.debugLog(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Util.debugLog(TAG, "onRewardedVideoCompleted");
        // Pushed for every completed video, whatever network served it.
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000);
    }

    // MAX Reward Ad Listener
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        Util.debugLog(TAG, "onUserRewarded");
        // Objects.equals accepts a null network name, which simply fails the match and pushes
        // nothing.
        if ( Objects.equals(ad.getNetworkName(), "myTarget") ) {
            // You can check the ad network that sent this callback using ad.getNetworkName() method.
            GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000);
        }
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
        m_rewardedAd.loadAd(); //load the next ad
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
        // The delay is 2^min(6, attempt) seconds: the first failure waits 2000 ms, the fourth
        // waits 16000 ms, and the seventh and later stay at 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow(2, Math.min(6, m_retryAttempt)) );

        // The Handler uses the Looper of the thread delivering this callback, so the delayed
        // loadAd runs there.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                m_rewardedAd.loadAd();
            }
        }, delayMillis);

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, final MaxError error) {
        Util.debugLog(TAG, "onAdDisplayFailed with error: " + error.toString());
        // Rewarded ad failed to display; load the next ad.
        m_rewardedAd.loadAd();
    }

    public void showAd() {
        Util.debugLog(TAG, "showAd");
        if(m_rewardedAd == null){
            return;
        }

        m_rewardedAd.showAd();
    }
}
