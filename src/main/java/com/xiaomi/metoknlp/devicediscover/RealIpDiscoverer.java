/*
 * Drives a one-shot discovery sequence through an integer state. It collects device and Wi-Fi
 * details into a DiscoverReport, schedules work on the handler through TaskScheduler, requests
 * "/api/v2/realip" under the configured server URL, and then serialises the report to JSON for the
 * context. Each step of advanceState moves the state one place from 0 to 4; the method does
 * nothing once the state is 4 or while discovery is disabled in MetokConfig. init must run first,
 * because every step uses the stored context.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.metoknlp.DiscoverCallback;
import com.xiaomi.metoknlp.MetokConfig;
import com.xiaomi.metoknlp.util.SystemInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 状态机：依次收集设备信息、请求 realip 接口，最后把结果回调给 Context
 */
public class RealIpDiscoverer {
    private static RealIpDiscoverer instance;

    /**
     * Set by init and used for device lookups, for scheduling, and as the DiscoverCallback that
     * receives the result.
     */
    private Context context;

    private NetworkMonitor networkMonitor;

    private NetworkChangeListener networkListener;

    Object lock = new Object();

    /**
     * Step counter from 0 to 4; at 4 the result has been reported and further advances do nothing.
     */
    int state = 0;

    DiscoverReport report = new DiscoverReport();

    Handler handler = new DiscoverHandler(this);

    /**
     * Set by fetchRealIp, then cancelled and cleared on the step from 3 to 4.
     */
    RealIpTask realIpTask;

    private static String baseUrl;

    public static RealIpDiscoverer getInstance() {
        if (instance == null) {
            instance = new RealIpDiscoverer();
        }

        return instance;
    }

    /**
     * The listener is bound to this instance, and the monitor is started before the listener is
     * attached.
     */
    public void init(Context ctx) {
        context = ctx;

        networkListener = new NetworkChangeListener(this);
        networkMonitor = new NetworkMonitor(ctx);
        networkMonitor.start();
        networkMonitor.setListener(networkListener);

    }

    /**
     * Once the monitor is cleared here, pause does nothing until init creates a new one.
     */
    public void release() {
        if (networkMonitor != null) {
            networkMonitor.stop();
            networkMonitor.release();
            networkMonitor = null;
        }

        networkListener = null;

    }

    public void pause() {
        if (networkMonitor != null) {
            networkMonitor.pause();
        }
    }

    /**
     * From state 1, retry calls back into this method, so one call runs 1→2 and then 2→3 and
     * starts the fetch.
     */
    void advanceState() {

        if (!MetokConfig.getInstance().isDiscoverEnabled()) {
            return;
        }

        switch (state) {
            case 0:
                // The state is set before the step's work, so a re-entrant call moves on to the
                // next step instead of repeating this one.
                state = 1;
                reportDeviceInfo();
                if (report != null) {
                    // The scheduler starts even when reportDeviceInfo recorded nothing because a
                    // device value was missing.
                    startScheduler();
                }
                break;
            case 1:
                state = 2;
                retry();
                break;
            case 2:
                state = 3;
                fetchRealIp();
                break;
            case 3:
                // reportResult requires state 4, so the state must be set before it runs.
                state = 4;
                realIpTask.cancel(true);
                realIpTask = null;
                reportResult();
                break;
            default:
                break;
        }

    }

    /**
     * Takes a map keyed by IP, records the local IP and its entry, removes the gateway entry from
     * the caller's map, and advances only if entries remain. For example, with local .5 and
     * gateway .1, {.5:A, .1:G, .9:B} gives local info A and devices A and B, in HashMap order.
     */
    private void handleRealIpMap(HashMap<String, String> list) {
        if (list == null) {
            return;
        }

        String myIp = DeviceInfoUtils.getLocalIp(context);
        if (report != null && myIp != null) {
            report.setLocalIp(myIp);

            if (list.containsKey(myIp)) {
                report.setLocalInfo(list.get(myIp));
            }
        }

        String conIp = DeviceInfoUtils.getGatewayIp(context);
        if (conIp != null) {
            if (list.containsKey(conIp)) {
                list.remove(conIp);
            }
        }

        if (report != null && list.size() > 0) {
            report.setDevices(new ArrayList<String>(list.values()));

            advanceState();
        }
    }

    private void fetchRealIp() {
        // The URL is read from config on every fetch: "<server>" becomes "<server>/api/v2/realip".
        realIpTask = new RealIpTask(this);
        baseUrl = MetokConfig.getInstance().getServerUrl();
        StringBuffer sb = new StringBuffer(baseUrl);
        sb.append("/api/v2/realip");
        realIpTask.execute(sb.toString());
    }

    private void retry() {
        advanceState();
    }

    private void startScheduler() {
        TaskScheduler.schedule(context, handler, 0);
    }

    private void reportDeviceInfo() {
        String imei = DeviceInfoUtils.getDeviceId(context);
        String ssid = DeviceInfoUtils.getWifiInfo(context, 2);
        String bssid = DeviceInfoUtils.getWifiInfo(context, 1);
        // If any of the three values is null, nothing is recorded, but the state has already moved
        // on.
        if (imei == null || ssid == null || bssid == null) {
            return;
        }

        if (report != null) {
            report.setModel(Build.MODEL)
                    .setOsInfo(SystemInfoUtils.getOsInfo()).setDeviceId(imei)
                    .setSsid(ssid).setBssid(bssid)
                    .setConnectionType(ConnectionInfo.getType())
                    .setConnectionSubtype(ConnectionInfo.getSubtype());
        }
    }

    private void reportResult() {
        if (state == 4 && report != null) {
            String message = report.build().toJson().toString();

            ((DiscoverCallback) context).onDiscoverResult(message);
        }
    }
}
