// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现结果：设备信息、本机 IP 与局域网内发现的设备，build 后以 JSON 上报
 */
class DiscoverReport {
    private String model;
    private String osInfo;
    private String deviceId;
    private String ssid;
    private String bssid;
    private int connectionType;
    private int connectionSubtype;
    private String localIp;
    private String localInfo;
    private List<String> devices = new ArrayList<>();

    DiscoverReport setModel(String model) {
        this.model = model;
        return this;
    }

    DiscoverReport setOsInfo(String osInfo) {
        this.osInfo = osInfo;
        return this;
    }

    DiscoverReport setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    DiscoverReport setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    DiscoverReport setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    DiscoverReport setConnectionType(int connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    DiscoverReport setConnectionSubtype(int connectionSubtype) {
        this.connectionSubtype = connectionSubtype;
        return this;
    }

    DiscoverReport setLocalIp(String localIp) {
        this.localIp = localIp;
        return this;
    }

    DiscoverReport setLocalInfo(String localInfo) {
        this.localInfo = localInfo;
        return this;
    }

    DiscoverReport setDevices(List<String> devices) {
        this.devices = devices;
        return this;
    }

    DiscoverReport build() {
        return this;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", model);
            json.put("osInfo", osInfo);
            json.put("deviceId", deviceId);
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("connectionType", connectionType);
            json.put("connectionSubtype", connectionSubtype);
            json.put("localIp", localIp);
            json.put("localInfo", localInfo);
            json.put("devices", new JSONArray(devices));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
