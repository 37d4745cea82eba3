/*
 * Writes debug-level lines to the Android log under the caller's tag.
 */
package com.quanevo.bfg.placeholder;

import android.util.Log;

public class Util {
    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }
}
