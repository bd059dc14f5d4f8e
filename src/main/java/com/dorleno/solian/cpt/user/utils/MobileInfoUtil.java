/*
 * Reads the IMEI and IMSI from TelephonyManager. Null results and any thrown exception both become
 * an empty string, so callers never receive null.
 */
package com.dorleno.solian.cpt.user.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备标识，用于设备登录（login/auto）。没有权限或取不到时返回空串。
 */
public class MobileInfoUtil {

    public static String getIMEI(Context context) {
        // Without the phone-state permission, getDeviceId throws a SecurityException on newer
        // Android versions; the catch below turns that into "".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
