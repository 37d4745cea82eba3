/*
 * Handles IronSource rewarded-video events. A reward pushes message 8000 with empty text to the
 * native game through the current GameActivity; a failed show is only logged together with its
 * error.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Reports a rewarded video's reward to the game as message 8000.
 */
public class IronSourceVideoListener implements RewardedVideoListener {
    private final String TAG = "IronSourceVideoListener";

    @Override
    public void onRewardedVideoAdRewarded() {
        Log.d(TAG, "onRewardedVideoAdRewarded");
        // Needs GameActivity.onCreate to have run already; otherwise getGameActivity returns null
        // and this call throws.
        GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(8000);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onRewardedVideoAdShowFailed\n" + error.toString());
    }
}
