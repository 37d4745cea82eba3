package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here. */
public interface MaxAd {
    String getNetworkName();
}
