/*
 * Supplies device and app identity strings for tracking records: a device id with two fallbacks,
 * the app version name and the package name.
 */
package com.dorleno.track.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * 设备id：IMEI，没有权限或取不到时用 ANDROID_ID，都没有返回 "deviceId_default"(带这个值的记录不上传)
     */
    public static String getDeviceIMEI(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限
        }
        // An empty IMEI is treated like a missing one, so both fall through to ANDROID_ID.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = "deviceId_default";
        }
        return deviceId;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none; "" is returned only when the
            // package lookup fails.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
