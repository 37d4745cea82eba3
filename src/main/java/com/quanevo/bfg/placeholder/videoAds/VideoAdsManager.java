/*
 * Owns the game's single ad service, here always the MAX-backed one, and forwards activity
 * lifecycle events and ad requests to it. onCreate must run before any other method, because it
 * builds and creates the service the rest use. Each ad request is wrapped in runOnUiThread, so the
 * game can call from any thread while the service runs on the UI thread.
 */
package com.quanevo.bfg.placeholder.videoAds;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.billing.ActivityObserver;
import com.quanevo.bfg.placeholder.videoAds.AppLovinMax.AppLovinMaxService;

public class VideoAdsManager extends ActivityObserver {
    /**
     * Null until onCreate, which assigns it once.
     */
    private VideoAdsService m_VideoAdsService;

    @Override
    public void onCreate() {
        m_VideoAdsService = new AppLovinMaxService(GameActivity.getGameActivity());
        m_VideoAdsService.Create();
    }

    @Override
    public void onPause() {
        m_VideoAdsService.onPause();
    }

    @Override
    public void onResume() {
        m_VideoAdsService.onResume();
    }

    public void showVideoAds() {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it, so the request may finish after this method returns.
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showVideoAds();
            }
        });
    }

    public void showVideoAds(final String placement) {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showVideoAds(placement);
            }
        });
    }

    public void loadInterstitialAds() {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.loadInterstitialAds();
            }
        });
    }

    public void showInterstitialAds(final String placementName) {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showInterstitialAds(placementName);
            }
        });
    }

    public void showInterstitialAds() {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_VideoAdsService.showInterstitialAds();
            }
        });
    }
}
