/*
 * Tests PlayAssetDeliveryUI. The static show and hide open and close the screen, and the static
 * progress and message fields are picked up by a timer thread running in the screen. The tests
 * also check that tips change every 4 seconds, that a back press is ignored, and that an analytics
 * event is logged.
 */
package com.quanevo

import android.graphics.drawable.ClipDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.quanevo.bfg.placeholder.PlayAssetDelivery.PlayAssetDeliveryUI
import com.quanevo.cc5.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayAssetDeliveryUITest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    // The screen's timer is a real thread: idle the main looper until its tick has been handled.
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            looper.idle()
        }
        // Asserting once more after the loop turns a timeout into a test failure.
        assertTrue(condition())
    }

    @Test
    fun showsProgressMessageAndTipsUntilHidden() {
        ShadowFirebaseAnalytics.events.clear()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        PlayAssetDeliveryUI.show()
        // A second show while the first is still pending must not start a second activity, so
        // there is only one started intent.
        PlayAssetDeliveryUI.show()
        val intent = app.nextStartedActivity
        assertNotNull(intent)
        assertNull(app.nextStartedActivity)

        val ui = Robolectric.buildActivity(PlayAssetDeliveryUI::class.java, intent).setup().get()
        // Set after the screen exists; the change appears only on a later timer tick, hence the
        // waiting below.
        PlayAssetDeliveryUI.progress = 40
        PlayAssetDeliveryUI.message = "Loading"
        val percent = ui.findViewById<TextView>(R.id.etPercent)
        val status = ui.findViewById<TextView>(R.id.statusMessage)
        waitFor { percent.text.toString() == "40%" }
        // ClipDrawable levels run from 0 to 10000, so 40 percent becomes 4000.
        assertEquals(4000, (ui.findViewById<ImageView>(R.id.line).drawable as ClipDrawable).level)
        // The screen adds "..." to the message.
        waitFor { status.text.toString() == "Loading..." }
        assertTrue(ShadowFirebaseAnalytics.events.any { it.first == "GUI_GPAD" })

        val tips = ui.findViewById<TextView>(R.id.fading_text_view)
        // Reads the tip, then advances 4 seconds, five times. The start tip, then the freemium
        // tips, then the general tips must together make exactly these five texts in this order.
        val shown = (1..5).map { tips.text.toString().also { looper.idleFor(Duration.ofSeconds(4)) } }
        val res = ui.resources
        assertEquals(listOf(res.getString(R.string.downloading_assets_start_tip)) +
            res.getStringArray(R.array.downloading_assets_tips_FREEMIUM) +
            res.getStringArray(R.array.downloading_assets_tips), shown)

        ui.onBackPressed()
        // The back press is swallowed, so the download screen stays open.
        assertFalse(ui.isFinishing)

        PlayAssetDeliveryUI.hide()
        // hide finishes the screen on a later tick; after that, show is expected to start the
        // activity again.
        waitFor { ui.isFinishing }
        PlayAssetDeliveryUI.show()
        assertNotNull(app.nextStartedActivity)
    }
}
