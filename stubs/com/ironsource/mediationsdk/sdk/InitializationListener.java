package com.ironsource.mediationsdk.sdk;

/** Stand-in for the IronSource SDK, an ad service that is not rebuilt here. */
public interface InitializationListener {
    void onInitializationComplete();
}
