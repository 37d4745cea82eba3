package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here. A blank ad: it loads on the main thread while the device has a network, and shows at once
 * (displayed, then hidden); showing it before it has loaded fails the display.
 */
public class MaxInterstitialAd {
    protected final MaxAd m_Ad = () -> "blank";
    protected MaxAdListener m_Listener;
    private final String m_AdUnitId;
    private final Activity m_Activity;
    private boolean m_bLoaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        m_AdUnitId = adUnitId;
        m_Activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        m_Listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                m_Listener.onAdLoadFailed(m_AdUnitId, new MaxError(-1009, "No network"));
                return;
            }
            m_bLoaded = true;
            m_Listener.onAdLoaded(m_Ad);
        });
    }

    public void showAd() {
        if (!m_bLoaded) {
            m_Listener.onAdDisplayFailed(m_Ad, new MaxError(-23, "Ad not ready"));
            return;
        }
        m_bLoaded = false;
        // Here hidden follows displayed at once; the real SDK reports it only when the user closes
        // the ad.
        m_Listener.onAdDisplayed(m_Ad);
        onShown();
        m_Listener.onAdHidden(m_Ad);
    }

    protected void onShown() {
    }
}
