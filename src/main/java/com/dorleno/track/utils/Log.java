/*
 * Wraps android.util.Log so info and error messages are printed only while ConfigConstants.isDebug
 * is true.
 */
package com.dorleno.track.utils;

import com.dorleno.track.config.ConfigConstants;

public class Log {
    private static final String TAG = "LOG";

    public static void i(String tag, String message) {
        if (ConfigConstants.isDebug) {
            android.util.Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if(ConfigConstants.isDebug){
            android.util.Log.e(tag, message);
        }
    }

}
