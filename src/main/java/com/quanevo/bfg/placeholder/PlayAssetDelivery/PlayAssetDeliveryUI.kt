/*
 * Full-screen blocking screen that shows asset download progress, driven entirely through
 * companion state by other code. show() starts it once from the application context, callers write
 * progress and message directly, and hide() only raises a flag. A per-instance Timer first runs
 * after 100 ms and then every 500 ms, and on the UI thread it copies progress into a clipped bar
 * and a percent label and animates trailing dots. When it sees the hide flag, it cancels itself,
 * clears the opened flag and finishes. Back presses are swallowed.
 */
package com.quanevo.bfg.placeholder.PlayAssetDelivery

import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.quanevo.analytics.AppAnalytics.EventInterpreter
import com.quanevo.bfg.placeholder.App
import com.quanevo.cc5.R
import com.tomer.fadingtextview.FadingTextView
import java.util.Timer
import java.util.TimerTask

class PlayAssetDeliveryUI : AppCompatActivity() {

    private var fadingTextView: FadingTextView? = null
    private var messageView: TextView? = null
    private var dotsView: TextView? = null

    private var etPercentView: TextView? = null
    private var mImageDrawable: ClipDrawable? = null
    /**
     * The timer is cancelled either when the hide flag is seen or in onDestroy.
     */
    private val activityUpdateTimer: Timer = Timer()

    companion object {
        private val LOG_TAG: String = this::class.java.simpleName
        // Percent in 0..100; times LEVEL_DIFF gives the drawable level up to MAX_LEVEL, e.g. 45
        // becomes 4500, which clips the bar to 45% of its width.
        var progress: Int = 0
        private const val LEVEL_DIFF = 100
        private const val TIMER_START_DELAY: Long = 100
        private const val TIMER_DOTS_CHANGE_PERIOD: Long = 500

        private const val MESSAGE = "Downloading assets"

        // Shared across instances and cycles through four states, from three spaces to three dots.
        private var dots: StringBuilder = StringBuilder("   ")
        private const val MAX_LEVEL = 10000

        var message: String = MESSAGE

        private var activity_opened = false
        private var activity_final = false

        fun show()
        {
            // Prevents a second launch until the timer has seen hide and reset activity_opened.
            if (!activity_opened)
            {
                // Clears a leftover hide request so it cannot close the new screen on its first
                // tick.
                activity_final = false
                activity_opened = true

                val intent = Intent(App.getApp(), PlayAssetDeliveryUI::class.java)
                // NEW_TASK is required because the start comes from the application context rather
                // than an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                App.getApp().startActivity(intent)
            }
        }

        fun hide()
        {
            // Takes effect on the next timer tick, up to 500 ms later; a hide() before the screen
            // is created finishes it on its first tick.
            activity_final = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootView = View.inflate(this, R.layout.play_assets_delivery, null)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())

        etPercentView = rootView.findViewById(R.id.etPercent)
        messageView = rootView.findViewById(R.id.statusMessage)
        fadingTextView = rootView.findViewById(R.id.fading_text_view)

        val imageView: ImageView = rootView.findViewById(R.id.line)
        // The layout's line image must hold a ClipDrawable; level 0 starts the bar fully hidden.
        mImageDrawable = imageView.drawable as ClipDrawable?
        mImageDrawable?.level = 0
        setContentView(rootView)

        activityUpdateTimer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so all view changes and finish() are
                // routed to the UI thread.
                this@PlayAssetDeliveryUI.runOnUiThread {
                    if (activity_final)
                    {
                        activityUpdateTimer.cancel()

                        activity_opened = false
                        this@PlayAssetDeliveryUI.finish()
                    }
                    else
                    {
                        this@PlayAssetDeliveryUI.updateMessage()
                        this@PlayAssetDeliveryUI.updateProgress()
                    }
                }
            }
        }, TIMER_START_DELAY, TIMER_DOTS_CHANGE_PERIOD)

        updateTip()

        EventInterpreter.sendAnalyticsJson(this, "GUI_GPAD", "")
    }


    private fun updateMessage() {
        // Fills the first space with a dot each tick: "   " to ".  " to ".. " to "...", then
        // resets, so one cycle takes 2 s at the 500 ms period.
        val dotsNum = dots.indexOf(" ")
        if (dotsNum != -1) {
            dots.setCharAt(dotsNum, '.')
        } else {
            dots = dots.replace(0, dots.length, "   ")
        }
        messageView?.text = message + dots
    }

    private fun updateProgress() {
        mImageDrawable?.level = progress * LEVEL_DIFF
        etPercentView?.text = "$progress%"
    }

    private fun updateTip()
    {
        // Tips are ordered as the start tip, then the FREEMIUM array, then the common array.
        val texts = mutableListOf<String>()

        texts.add(resources.getString(R.string.downloading_assets_start_tip))

        // FREEMIUM
        val freemiumTips = resources.getStringArray(R.array.downloading_assets_tips_FREEMIUM)
        texts.addAll(freemiumTips)

        // COMMON
        val commonTips = resources.getStringArray(R.array.downloading_assets_tips)
        texts.addAll(commonTips)

        fadingTextView?.setTexts(texts.toTypedArray())
    }

    override fun onDestroy() {
        activityUpdateTimer.cancel()
        super.onDestroy()
    }

    /**
     * super is not called, so a back press neither finishes nor leaves the screen.
     */
    override fun onBackPressed()
    {
        // no back button allowed
    }

}
