package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here. */
public class AppLovinSdkConfiguration {
}
