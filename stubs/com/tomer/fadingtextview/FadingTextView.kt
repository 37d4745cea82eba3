package com.tomer.fadingtextview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Stand-in for the FadingTextView library, which no registry here serves: a TextView that shows
 * its texts one after another, each for a few seconds, round and round.
 */
class FadingTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var texts: Array<String> = emptyArray()
    private var position = 0

    private val showNext = object : Runnable {
        override fun run() {
            // Swaps text with no fade, unlike the library.
            text = texts[position]
            position = (position + 1) % texts.size
            postDelayed(this, TEXT_PERIOD)
        }
    }

    fun setTexts(texts: Array<String>) {
        removeCallbacks(showNext)
        this.texts = texts
        position = 0
        if (texts.isNotEmpty()) showNext.run()
    }

    companion object {
        private const val TEXT_PERIOD: Long = 4000
    }
}
