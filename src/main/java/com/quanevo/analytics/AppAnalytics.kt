package com.quanevo.analytics

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

class AppAnalytics {
    object EventInterpreter {
        /**
         * Logs the event with Firebase Analytics, each field of the JSON object as a parameter; an
         * empty string means no parameters.
         */
        @JvmStatic
        fun sendAnalyticsJson(activity: Activity, event: String, json: String) {
            val params = Bundle()
            if (json.isNotEmpty()) {
                // Malformed JSON throws JSONException here, before any event is logged.
                val fields = JSONObject(json)
                for (key in fields.keys()) {
                    // Int and Long become long parameters and other numbers double, e.g.
                    // {"n":3,"d":1.5} gives n=3L and d=1.5; strings, booleans and nested objects
                    // go in as their text.
                    when (val value = fields.get(key)) {
                        is Int, is Long -> params.putLong(key, (value as Number).toLong())
                        is Number -> params.putDouble(key, value.toDouble())
                        else -> params.putString(key, value.toString())
                    }
                }
            }
            FirebaseAnalytics.getInstance(activity).logEvent(event, params)
        }
    }
}
