// Stands in for the native game, which is not part of this project: shadows of the native methods
// through which the Java side hands messages and HTTP replies to it, recording each call.
package com.quanevo

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object NativeGameShadows {
    /**
     * Shared by all tests in the process; each test clears these first.
     */
    val messages = mutableListOf<Pair<Int, String>>()
    val replies = mutableListOf<Triple<String, Long, String>>()

    @Implements(className = "com.quanevo.bfg.placeholder.GameNativeMsgProcessor")
    class ShadowGameNativeMsgProcessor {
        companion object {
            /**
             * onMessage is a static native method, so its shadow must be static too.
             */
            @JvmStatic
            @Implementation
            fun onMessage(msgId: Int, msg: String) {
                messages.add(msgId to msg)
            }
        }
    }

    /**
     * $staticFields is the nested class that declares the reply callbacks.
     */
    @Implements(className = "com.quanevo.bfg.placeholder.server.AndroidServerHelper\$staticFields")
    class ShadowAndroidServerHelper {
        @Implementation
        fun onRequestComplete(callbackAddr: Long, response: String) {
            replies.add(Triple("complete", callbackAddr, response))
        }

        @Implementation
        fun onRequestError(callbackAddr: Long, localizedMessage: String) {
            replies.add(Triple("error", callbackAddr, localizedMessage))
        }
    }
}
