// Stands in for the Firebase Analytics service in tests: records each logged event.
package com.quanevo

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    /**
     * Replaces logEvent, so nothing is sent; each call is only recorded.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        /**
         * In the companion, so one list serves every instance; tests clear it first.
         */
        val events = mutableListOf<Pair<String, Bundle?>>()
    }
}
