package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here. A blank rewarded ad: shown, it starts, completes and rewards the user. */
public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    @Override
    protected void onShown() {
        MaxRewardedAdListener listener = (MaxRewardedAdListener) m_Listener;
        listener.onRewardedVideoStarted(m_Ad);
        listener.onRewardedVideoCompleted(m_Ad);
        // Rewards on show, unlike MAX, which waits for the video.
        listener.onUserRewarded(m_Ad, new MaxReward() {
        });
    }
}
