package com.quanevo.cc5;

public final class BuildConfig {
    public static final boolean IRON_SOURCE_INTERSTITIAL = true;
}
