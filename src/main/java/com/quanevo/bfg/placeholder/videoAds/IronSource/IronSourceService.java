/*
 * Plugs the IronSource SDK into the shared VideoAdsService contract. Create registers both
 * listeners and starts initialization for the rewarded and interstitial units. The init callback
 * sets m_bInitialized, and the load and show methods call autoInit first, so a pending init is
 * requested again. When a request cannot be met, the service builds an IronSourceError itself and
 * passes it to the matching listener's failure handler. The game then gets the same failure
 * message as for an SDK error.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.app.Activity;
import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsService;
import com.quanevo.cc5.BuildConfig;
import com.quanevo.dominiclub.Helper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;

public class IronSourceService extends VideoAdsService {
    private final String TAG = "IronSourceService";

    private static String m_srAppKey = "YOUR_IRONSOURCE_APP_KEY";
    private Activity m_Activity;
    private IronSourceVideoListener m_VideoListener;
    private IronSourceInterstitialListener m_InterstitialListener;
    /**
     * Set only from the asynchronous init callback; until it fires, every autoInit call repeats
     * IronSource.init.
     */
    private boolean m_bInitialized;

    public IronSourceService(Activity activity) {
        m_Activity = activity;
        m_VideoListener = new IronSourceVideoListener();
        m_InterstitialListener = new IronSourceInterstitialListener();
        m_bInitialized = false;
    }

    public boolean isInitialized() {
        return m_bInitialized;
    }

    private void initialize() {
        // Init with callback
        InitializationListener initializationListener =
                () -> m_bInitialized = true;
        IronSource.init(m_Activity, m_srAppKey, initializationListener, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
    }

    private void autoInit() {
        if (!isInitialized()) {
            initialize();
        }
    }

    @Override
    public void Create() {
        Log.d(TAG, String.format("onCreate. AppKey: %s", m_srAppKey));

        // Set listeners
        IronSource.setRewardedVideoListener(m_VideoListener);
        IronSource.setInterstitialListener(m_InterstitialListener);

        initialize();
    }

    @Override
    public void showVideoAds() {
        Log.d(TAG, "showVideoAds");

        autoInit();
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            // Reports unavailability through the listener as if the SDK had failed to show, so the
            // game still receives a failure event.
            m_VideoListener.onRewardedVideoAdShowFailed(
                    new IronSourceError(
                            509,
                            "No video Ads available"));
        }
    }

    @Override
    public void showVideoAds(String placement) {
        Log.d(TAG, "showVideoAds for " + placement);

        // Unlike the no-argument version, this skips autoInit and reports nothing when no video is
        // available.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placement);
        }
    }

    @Override
    public void loadInterstitialAds() {
        autoInit();
        // The load fails if the build flag is off, init has not completed, or the device has no
        // internet; all three cases report the same error.
        if (!BuildConfig.IRON_SOURCE_INTERSTITIAL || !isInitialized() || !Helper.isInternetAvailable(GameActivity.getGameActivity())) {
            m_InterstitialListener.onInterstitialAdLoadFailed(
                    new IronSourceError(
                            520,
                            "No internet available"));
            return;
        }

        Log.d(TAG, "loadInterstitialAds");
        // The progress bar shown next is hidden either by this ready callback or by
        // onInterstitialAdLoadFailed.
        m_InterstitialListener.setInterstitialAdReadyCallback(() -> GameActivity.getGameActivity().hideProgressBar());
        GameActivity.getGameActivity().showProgressBar();
        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAds(String placement) {
        autoInit();
        // Capping is checked per placement name, so a capped placement fails here even when an ad
        // is ready.
        if (!isInitialized() || !IronSource.isInterstitialReady() || IronSource.isInterstitialPlacementCapped(placement)) {
            m_InterstitialListener.onInterstitialAdShowFailed(
                    new IronSourceError(
                            509,
                            "No interstitial Ads available"));
            return;
        }

        Log.d(TAG, "showInterstitialAds for " + placement);
        IronSource.showInterstitial(placement);
    }

    @Override
    public void showInterstitialAds() {
        String placement = "DefaultInterstitial";
        showInterstitialAds(placement);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(m_Activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(m_Activity);
    }
}
