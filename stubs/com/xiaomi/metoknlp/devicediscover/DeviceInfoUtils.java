// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 设备与 Wi-Fi 信息；取不到时返回 null
 */
class DeviceInfoUtils {

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * type 1: BSSID, 2: SSID
     */
    static String getWifiInfo(Context context, int type) {
        WifiInfo info = wifiInfo(context);
        if (info == null) {
            return null;
        }
        if (type == 1) {
            return info.getBSSID();
        }
        if (type == 2) {
            return info.getSSID();
        }
        return null;
    }

    static String getLocalIp(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : toIp(info.getIpAddress());
    }

    static String getGatewayIp(Context context) {
        WifiManager wm = wifiManager(context);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        return dhcp == null ? null : toIp(dhcp.gateway);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = wifiManager(context);
        return wm == null ? null : wm.getConnectionInfo();
    }

    // 小端整数地址转点分十进制；0 表示没有地址
    private static String toIp(int ip) {
        if (ip == 0) {
            return null;
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
