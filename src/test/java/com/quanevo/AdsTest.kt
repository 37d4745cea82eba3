/*
 * Robolectric tests that drive ads through GameActivity's VideoAdsManager and through an
 * IronSourceService. Each result is checked through messages recorded by NativeGameShadows,
 * through log lines in ShadowLog, or through the progress bar's visibility. Loads are posted to
 * the main looper, so the tests idle the shadow looper between calls to let the posted work run.
 */
package com.quanevo

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.bfg.placeholder.videoAds.IronSource.IronSourceService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun clearMessages() {
        // The message list is shared by every test, so it is emptied first; each assertion then
        // sees only its own test's messages.
        NativeGameShadows.messages.clear()
    }

    private val connectivity
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun startGame(online: Boolean = true): GameActivity {
        // A null active network makes getActiveNetworkInfo report no network, so the device looks
        // offline.
        if (!online) shadowOf(connectivity).setActiveNetworkInfo(null)
        // setup() carries the activity through create, start and resume.
        return Robolectric.buildActivity(GameActivity::class.java).setup().get()
    }

    private fun startIronSource(activity: GameActivity) = IronSourceService(activity).apply { Create() }

    private fun logs(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).count { it.msg == msg }

    /**
     * The first child of the content view is the FrameLayout built in GameActivity.onCreate, and
     * that layout's first child is the progress bar.
     */
    private fun progressBar(activity: GameActivity) =
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)

    @Test
    fun rewardedVideoRewardsTheGameAndTheNextOneLoadsAfterHide() {
        val manager = startGame().m_VideoAdsManager
        // Lets the rewarded-ad load started during creation finish before the first show.
        looper.idle()

        manager.showVideoAds()
        looper.idle()
        // The second show works only if a new ad loaded after the first one was hidden; each show
        // is expected to push 8000 with empty text.
        manager.showVideoAds("placement")
        looper.idle()

        assertEquals(listOf(8000 to "", 8000 to ""), NativeGameShadows.messages)
    }

    @Test
    fun interstitialShowsAndTheNextLoadsAfterHideOrDisplayFailure() {
        val manager = startGame().m_VideoAdsManager
        val tag = "AppLovinMaxInterstitialListener"
        manager.showInterstitialAds()
        // Two shows back to back: the first uses the ad loaded at startup, and the second comes
        // before any reload has run, so exactly one "Ad not ready" failure is expected.
        manager.showInterstitialAds()
        assertEquals(1, logs(tag, "onAdDisplayFailed with error: MaxError{code=-23, message=Ad not ready}"))
        // Runs the reload the test expects after the first ad was hidden, so the show below can
        // display.
        looper.idle()

        // This load is only posted and has not run yet, so the show just after it uses the ad
        // reloaded by the idle above.
        manager.loadInterstitialAds()
        manager.showInterstitialAds("placement")

        assertEquals(2, logs(tag, "onAdDisplayed"))
        assertEquals(2, logs(tag, "onAdHidden"))
    }

    @Test
    fun failedLoadRetriesAfterBackoff() {
        // Kept so that the network can be restored once the failed load has been seen.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // create() alone runs only onCreate; the load started there fails with "No network" once
        // the looper is idled.
        Robolectric.buildActivity(GameActivity::class.java).create()
        looper.idle()
        val tag = "AppLovinMaxVideoListener"
        assertEquals(1, logs(tag, "onAdLoadFailed with error: MaxError{code=-1009, message=No network}"))
        shadowOf(connectivity).setActiveNetworkInfo(network)

        // Nothing reloads at 1999 ms, and the reload comes at exactly 2000 ms, so the test pins
        // the retry delay to 2000 ms after the failure.
        looper.idleFor(Duration.ofMillis(1999))
        assertEquals(0, logs(tag, "onAdLoaded"))
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(1, logs(tag, "onAdLoaded"))
    }

    @Test
    fun ironSourceInterstitialReportsEachStatusAndHidesTheProgressBar() {
        val activity = startGame()
        val service = startIronSource(activity)

        service.loadInterstitialAds()
        // The test expects the progress bar to be visible while the interstitial load is pending
        // and hidden once it has finished.
        assertEquals(View.VISIBLE, progressBar(activity).visibility)
        looper.idle()
        assertEquals(View.GONE, progressBar(activity).visibility)
        service.showInterstitialAds()

        // Each status reaches the game as message 8000 with its own text, and the order after load
        // and show must be exactly this one.
        assertEquals(listOf(8000 to "11", 8000 to "13", 8000 to "12"), NativeGameShadows.messages)
    }

    @Test
    fun ironSourceInterstitialWithoutNetworkFails() {
        val activity = startGame(online = false)
        val service = startIronSource(activity)
        // The bar is shown first so that the test can check that a failed load hides it again.
        activity.showProgressBar()

        service.loadInterstitialAds()
        looper.idle()

        assertEquals(listOf(8000 to "14"), NativeGameShadows.messages)
        assertEquals(View.GONE, progressBar(activity).visibility)
    }

    @Test
    fun ironSourceRewardedVideoFailsBeforeAvailableThenRewards() {
        val activity = startGame()
        val service = startIronSource(activity)

        service.showVideoAds()
        // Showing before any load has finished is expected to log the failure once; the idle after
        // it makes a video available for the second show.
        assertEquals(1, logs("IronSourceVideoListener", "onRewardedVideoAdShowFailed\n509: No video Ads available"))
        looper.idle()
        service.showVideoAds()

        assertEquals(listOf(8000 to ""), NativeGameShadows.messages)
    }
}
