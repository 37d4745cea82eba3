/*
 * Robolectric tests of GameActivity startup: the static accessors, pause and resume reaching the
 * ads manager, and A/B-test values reported to Firebase Analytics as recorded by
 * ShadowFirebaseAnalytics. sendAnalyticsJson is also tested, turning a JSON string into typed
 * event parameters.
 */
package com.quanevo

import android.app.Activity
import android.os.Looper
import com.quanevo.abtests.abtestsClass
import com.quanevo.analytics.AppAnalytics.EventInterpreter
import com.quanevo.bfg.placeholder.App
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.bfg.placeholder.videoAds.VideoAdsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    @Test
    fun startSetsGoingAdsAndAbTests() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Lets the A/B setup, which finishes on the main looper, complete before values are read.
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric builds the application from App, so App.onCreate has already stored it.
        assertSame(RuntimeEnvironment.getApplication(), App.getApp())
        assertSame(activity, GameActivity.getGameActivity())
        assertNotNull(activity.m_VideoAdsManager)
        assertEquals("a", abtestsClass.getValue("AB_TEST_START_OFFER"))
    }

    @Test
    fun pauseAndResumeReachTheAdsManager() {
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val calls = mutableListOf<String>()
        // The manager is replaced after setup, so only the pause and resume below are recorded;
        // onCreate is called first to match how GameActivity prepares its own manager.
        controller.get().m_VideoAdsManager = object : VideoAdsManager() {
            override fun onPause() { calls.add("pause"); super.onPause() }
            override fun onResume() { calls.add("resume"); super.onResume() }
        }.apply { onCreate() }

        controller.pause().resume()

        assertEquals(listOf("pause", "resume"), calls)
    }

    @Test
    fun abTestValuesReachAnalyticsOncePerKeyThenOnComplete() {
        // The event list is shared by every test, so it is emptied first.
        ShadowFirebaseAnalytics.events.clear()
        Robolectric.buildActivity(GameActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // Each AB_TEST_VALUE event's bundle becomes a key-to-value map; the maps are sorted by key
        // because their arrival order is not fixed.
        val abEvents = ShadowFirebaseAnalytics.events.filter { it.first == "AB_TEST_VALUE" }
            .map { event -> event.second!!.keySet().associateWith { event.second!!.getString(it) } }
        assertEquals(listOf(mapOf("AB_TEST_HINT_PRICE" to "b"), mapOf("AB_TEST_START_OFFER" to "a")),
            abEvents.sortedBy { it.keys.first() })
        // min_game_version is expected to be readable as "1" even though no event reports it, and
        // an unknown key reads as an empty string.
        assertEquals("1", abtestsClass.getValue("min_game_version"))
        assertEquals("", abtestsClass.getValue("UNKNOWN"))
        assertTrue(ShadowLog.getLogsForTag("GameActivity").any { it.msg == "A/B config ready" })
    }

    @Test
    fun analyticsJsonBecomesTypedEventParameters() {
        ShadowFirebaseAnalytics.events.clear()
        // A plain Activity is enough because sendAnalyticsJson takes any Activity, and no
        // lifecycle call is needed.
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        // org.json parses 3 as an Integer, which is stored with putLong, 1.5 as a Double, stored
        // with putDouble, and "x" as a String.
        EventInterpreter.sendAnalyticsJson(activity, "EVENT", """{"s":"x","n":3,"d":1.5}""")
        // The empty string skips parsing, so the event is logged with an empty bundle.
        EventInterpreter.sendAnalyticsJson(activity, "EMPTY", "")

        val (name, params) = ShadowFirebaseAnalytics.events[0]
        assertEquals("EVENT", name)
        assertEquals("x", params!!.getString("s"))
        assertEquals(3L, params.getLong("n"))
        assertEquals(1.5, params.getDouble("d"), 0.0)
        assertTrue(ShadowFirebaseAnalytics.events[1].second!!.isEmpty)
    }
}
