/*
 * Builds the game's activity: a frame layout holding only a centred progress bar that starts
 * hidden, a VideoAdsManager, and the A/B-test setup. The instance is kept in a static field so
 * that code without a reference to it can reach it through getGameActivity.
 * IronSourceVideoListener uses this to push messages to the native game through
 * m_GameNativeMsgProcessor. Pause and resume are passed on to the ads manager, so onCreate has to
 * create that manager before either of them runs.
 */
package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quanevo.abtests.abtestsClass;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsManager;

import kotlin.Unit;

/**
 * The game's activity: the native game reaches ads through m_VideoAdsManager and receives
 * messages through m_GameNativeMsgProcessor.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    private static GameActivity m_GameActivity;

    public GameNativeMsgProcessor m_GameNativeMsgProcessor = new GameNativeMsgProcessor();
    public VideoAdsManager m_VideoAdsManager;
    private ProgressBar m_ProgressBar;

    public static GameActivity getGameActivity() {
        return m_GameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that callbacks started further down can already find the
        // activity; a later onCreate replaces it with the newer instance.
        m_GameActivity = this;

        FrameLayout layout = new FrameLayout(this);
        m_ProgressBar = new ProgressBar(this);
        m_ProgressBar.setVisibility(View.GONE);
        layout.addView(m_ProgressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);

        m_VideoAdsManager = new VideoAdsManager();
        // The manager's own onCreate runs here, before any onPause or onResume is forwarded to it.
        m_VideoAdsManager.onCreate();

        // The callback is a Kotlin function type called from Java, so it has to return
        // Unit.INSTANCE. It only logs, and GameActivityTest looks for that log line.
        abtestsClass.staticFields.initClass(this, () -> {
            Util.debugLog(TAG, "A/B config ready");
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_VideoAdsManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_VideoAdsManager.onResume();
    }

    public void showProgressBar() {
        // runOnUiThread allows callers on any thread, such as ad callbacks; the view itself is
        // only changed on the UI thread.
        runOnUiThread(() -> m_ProgressBar.setVisibility(View.VISIBLE));
    }

    public void hideProgressBar() {
        runOnUiThread(() -> m_ProgressBar.setVisibility(View.GONE));
    }
}
