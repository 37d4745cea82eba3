package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here. Initialisation completes at once. */
public class AppLovinSdk {
    private static AppLovinSdk m_Instance;
    private String m_MediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (m_Instance == null) {
            m_Instance = new AppLovinSdk();
        }
        return m_Instance;
    }

    public void setMediationProvider(String mediationProvider) {
        m_MediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Always reports success with an empty configuration, unlike AppLovin.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
