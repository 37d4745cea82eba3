package com.quanevo

import android.os.Looper
import com.quanevo.abtests.abtestsClass
import com.quanevo.bfg.placeholder.App
import com.quanevo.bfg.placeholder.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    @Test
    fun startSetsGoingAdsAndAbTests() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(RuntimeEnvironment.getApplication(), App.getApp())
        assertSame(activity, GameActivity.getGameActivity())
        assertNotNull(activity.m_VideoAdsManager)
        assertEquals("a", abtestsClass.getValue("AB_TEST_START_OFFER"))
    }
}
