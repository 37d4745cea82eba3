package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/** Stand-in for the IronSource SDK, an ad service that is not rebuilt here. */
public interface RewardedVideoListener {
    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdShowFailed(IronSourceError error);
}
