/*
 * Stand-in for the Xiaomi SDK's com.xiaomi.metoknlp.util.SystemInfoUtils (the SDK is not rebuilt).
 */
package com.xiaomi.metoknlp.util;

import android.os.Build;

public class SystemInfoUtils {

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }
}
