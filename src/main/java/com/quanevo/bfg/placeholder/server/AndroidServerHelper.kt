/*
 * Sends HTTP GET requests on behalf of native code through one shared Volley queue. Each outcome
 * goes back through the external functions, together with the caller's callback address. The queue
 * is created lazily from the application context on the first request.
 */
package com.quanevo.bfg.placeholder.server

import android.app.Activity
import android.net.Uri
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quanevo.bfg.placeholder.App

class AndroidServerHelper(activity: Activity) {

    companion object staticFields {
        /**
         * Initial timeout of 0 ms, one retry and the default backoff multiplier, shared by every
         * request queued here.
         */
        private val m_retryPolicy: RetryPolicy = DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        private val m_queue: RequestQueue by lazy { Volley.newRequestQueue(App.getApp()) }
        /**
         * Appends funcName as a path segment to serverUrl, then adds each map entry as an encoded
         * query parameter in the map's iteration order.
         */
        private fun constructUrl(serverUrl: String, funcName: String, params: Map<String, String>): String {
            val uriBuilder = Uri.parse(serverUrl).buildUpon()
            uriBuilder.appendPath(funcName)
            for (param in params.entries) {
                uriBuilder.appendQueryParameter(param.key, param.value)
            }
            val finalUrl = uriBuilder.build()
            return finalUrl.toString()
        }

        // onSuccess / onError are native callback addresses; 0 means no callback
        @JvmStatic
        fun getRequest(url: String, onSuccess: Long, onError: Long) {
            val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String>{ response ->
                    if (onSuccess != 0L) {
                        onRequestComplete(onSuccess, response)
                    }
                },
                Response.ErrorListener{ error ->
                    if (onError != 0L) {
                        // A failed request with no localized message still reaches native code, as
                        // an empty string.
                        onRequestError(onError, error.localizedMessage ?: "")
                    }
                })

            stringRequest.setRetryPolicy(m_retryPolicy)

            m_queue.add(stringRequest)
        }

        external fun onRequestComplete(callbackAddr: Long, response: String)
        external fun onRequestError(callbackAddr: Long, localizedMessage: String)
    }
}
