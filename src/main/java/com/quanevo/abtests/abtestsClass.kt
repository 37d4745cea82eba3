/*
 * Loads remote config defaults from an XML resource, fetches and activates remote values, then
 * reports every active key that starts with AB_TEST_ to analytics before calling the caller's
 * callback. Each key is sent as its own AB_TEST_VALUE event, so one event goes out per key.
 * getValue reads whatever string is active at call time, so it can be called before or after
 * initClass finishes.
 */
package com.quanevo.abtests

import android.app.Activity
import android.util.Log
import com.quanevo.analytics.AppAnalytics.EventInterpreter
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.json.JSONObject

class abtestsClass {
    companion object staticFields {
        val TAG = this::class.java.simpleName

        private const val m_abTestsPrefix = "AB_TEST_"
        private const val m_abTestValueEvent = "AB_TEST_VALUE"

        fun initClass(_activity: Activity, onComplete: () -> Unit) {

            val remoteConfig = Firebase.remoteConfig

            remoteConfig.setDefaultsAsync(R.xml.abtests_defaults)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->

                    Log.d(TAG, "remoteConfig activated")

                    val message = buildString {
                        append("remoteConfig fetch ")
                        if (task.isSuccessful) {
                            append("complete")
                        } else {
                            append("failed")
                        }
                    }
                    Log.d(TAG, message)

                    sendABTestValues(_activity)
                    onComplete()
                }
        }

        /**
         * Logs the token from a finished installation-token task on success, or an error line on
         * failure.
         */
        private fun onInstallationToken(task: Task<InstallationTokenResult>) {
            if (task.isSuccessful) {
                Log.d("Installations", "Firebase Android installation token: ${task.result?.token}")
            } else {
                Log.e("Installations", "Unable to get installation token")
            }
        }

        @JvmStatic
        fun getValue(_key: String): String {
            return Firebase.remoteConfig.getString(_key)
        }

        private fun sendABTestValues(_activity: Activity) {
            // Only keys carrying the AB_TEST_ prefix are reported; all other remote config keys
            // are left out.
            val keys = Firebase.remoteConfig.getKeysByPrefix(m_abTestsPrefix)
            for (key in keys) {
                // Each key becomes a one-entry JSON object, e.g. key AB_TEST_X with active value b
                // gives {"AB_TEST_X":"b"}.
                val json = JSONObject(mapOf(key to getValue(key))).toString()
                EventInterpreter.sendAnalyticsJson(_activity, m_abTestValueEvent, json)
            }
        }
    }
}
