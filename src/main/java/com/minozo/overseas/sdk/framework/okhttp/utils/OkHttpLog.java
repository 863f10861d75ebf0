/*
 * Writes error messages to the Android log under the tag OkHttp, but only while the private
 * enabled flag is set.
 */
package com.minozo.overseas.sdk.framework.okhttp.utils;

import android.util.Log;

public class OkHttpLog {

    /**
     * Starts false and is not changed by any code in this class, so logError writes nothing unless
     * the flag is changed.
     */
    private static boolean enabled = false;
    public static void logError(String message) {
        if (enabled) {
            Log.e("OkHttp", message);
        }
    }
}
