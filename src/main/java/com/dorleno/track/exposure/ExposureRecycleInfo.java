/*
 * Holds one RecyclerView's exposure state: a map from adapter position to ExposureViewInfo, plus a
 * visibility flag. Items seen for at least 2000 ms are reported as a show event through Tracker.
 * ExposureHelper feeds compareExpoView on each scroll pass. Positions that left the screen are
 * reported if long enough and removed, and newly seen ones start timing when the list is visible.
 * setVisible switches timing on or off for all stored items, and updateExposure flushes and
 * empties the map.
 */
package com.dorleno.track.exposure;

import com.dorleno.track.Tracker;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.dao.enums.EventType;
import com.dorleno.track.http.DataHolder;
import com.dorleno.track.utils.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * RV的曝光上传信息
 */
public class ExposureRecycleInfo {
    private static final String TAG = "Tracker_ExposureRecycleInfo";
    private int code;
    private String name;
    /**
     * Starts false, so items added before the first setVisible(true) are stored but not timed.
     */
    private boolean isVisible;
    /**
     * Keyed by adapter position. An entry is removed only when a pass finds it off screen while
     * the list is visible, or when the map is flushed or cleared.
     */
    private HashMap<Integer, ExposureViewInfo> items = new HashMap<>();
    /**
     * Per-pass counters used only for the log summary; both are reset at the end of
     * compareExpoView.
     */
    private Set<Integer> tempInteger = new HashSet<>();
    private int countRe = 0;

    public void compareExpoView(HashMap<Integer, ExposureViewInfo> keepItems, HashMap<Integer, ExposureViewInfo> newItems) {

        if (newItems == null) {
            return;
        }

        // Live key views; oldIndex is copied into preIndex before items is changed below.
        Set<Integer> newIndex = newItems.keySet();
        Set<Integer> oldIndex = items.keySet();

        Set<Integer> keepIndex = new HashSet<>();
        Set<Integer> preIndex = new HashSet<>();
        Set<Integer> latIndex = new HashSet<>();

        keepIndex.addAll(keepItems.keySet());

        preIndex.addAll(oldIndex);
        // preIndex holds stored positions no longer on screen, and latIndex holds new positions.
        // With stored {3,4,5}, keep {4,5} and new {6,7}, this gives pre {3} and lat {6,7}.
        preIndex.removeAll(keepIndex);

        latIndex.addAll(newIndex);
        latIndex.removeAll(keepIndex);

        Log.i(TAG, new StringBuffer().append("rvid：" + code + ";visible:" + isVisible + "\t")
                .append("交集个数：" + keepIndex.size() + "\t")
                .append("pre个数：" + preIndex.size() + "\t")
                .append("lat个数：" + latIndex.size() + "\t").toString());

        if (preIndex.size() >= 0) {
            // Off-screen items are reported and dropped only while the list is visible; when it is
            // hidden they stay stored.
            if (isVisible) {
                for (Integer index : preIndex) {
                    ExposureViewInfo exposureViewInfo = items.get(index);
                    if (exposureViewInfo != null) {
                        long time = 0;

                        long attachTime = exposureViewInfo.getAttachTime();
                        // attachTime -1 means not timed, so such an item is removed without a
                        // report. Example: attached 2500 ms ago gives time 2500, which passes the
                        // 2000 ms threshold and sends one show event.
                        if (attachTime > 0) {
                            time = System.currentTimeMillis() - attachTime;
                            if (time >= 2000 && attachTime > 0) {
                                sendExposure(exposureViewInfo);
                                if (!tempInteger.contains(index))
                                    tempInteger.add(index);
                            }
                        }
                        countRe++;
                        Log.i(TAG, "移除的对象：index:" + items.get(index).getIndex() + ",scm:" + items.get(index).getScm() + ",spm:" + items.get(index).getSpm() + ",expTime:" + time / 1000.0F);
                        // Removing the item lets this position count as new if it scrolls back,
                        // which starts a fresh timer.
                        items.remove(index);
                    }
                }
            }
        }

        // New items are timed only when visible; otherwise they stay at -1 until setVisible(true)
        // restarts all items.
        if (isVisible) {
            for (Map.Entry<Integer, ExposureViewInfo> entry : newItems.entrySet()) {
                entry.getValue().reAttach();
            }
        }

        // Kept positions are not in newItems, so their stored records and running timers carry on
        // across scrolls.
        items.putAll(newItems);
        if (countRe > 0) {
            Log.i(TAG, "==================start================");
            Log.i(TAG, new StringBuffer().append("哈希值为：" + code).append("\t")
                    .append("移除记录：" + tempInteger.size()).append("\t")
                    .append("移除记录countRe：" + countRe).append("\t")
                    .append("新添记录：" + latIndex.size()).append("\t")
                    .append("总数记录：" + items.size()).append("\t").toString());

            Log.i(TAG, "==================end================");
        }
        tempInteger.clear();
        countRe = 0;
    }

    public ExposureViewInfo getExView(int index) {
        return items.get(index);
    }

    public static ExposureViewInfo createExView(int code, int index, String scm, String spm) {
        ExposureViewInfo exposureViewInfo = new ExposureViewInfo();
        exposureViewInfo.setSpm(spm);
        exposureViewInfo.setScm(scm);
        exposureViewInfo.setIndex(index);
        exposureViewInfo.setRecycleCode(code);
        return exposureViewInfo;
    }

    /**
     * rv更新曝光
     */
    public void updateExposure() {
        // Sends each item timed for at least 2000 ms while visible, then clears the map whether or
        // not anything was sent. An item at -1 passes the elapsed check but is filtered by the > 0
        // test.
        Iterator<Map.Entry<Integer, ExposureViewInfo>> iterator = items.entrySet().iterator();
        long currentTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            ExposureViewInfo exposureViewInfo = iterator.next().getValue();
            if (currentTime - exposureViewInfo.getAttachTime() >= 2000)
                if (isVisible) {
                    if (exposureViewInfo.getAttachTime() > 0) {
                        sendExposure(exposureViewInfo);
                    }
                }
        }
        items.clear();
    }

    /**
     * rv消失 重置时间并且保存
     */
    private void disAttach() {
        // Called from setVisible(false) before the flag changes, so exposures are sent only if the
        // list was visible. Every item's timer is then reset to -1, but the items are kept.
        Iterator<Map.Entry<Integer, ExposureViewInfo>> iterator = items.entrySet().iterator();
        long currentTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            ExposureViewInfo exposureViewInfo = iterator.next().getValue();
            if (currentTime - exposureViewInfo.getAttachTime() >= 2000)
                if (isVisible) {
                    if (exposureViewInfo.getAttachTime() > 0) {
                        sendExposure(exposureViewInfo);
                    }
                }
            exposureViewInfo.disAttach();
        }
    }

    /**
     * rv出现 重新记时
     */
    private void reAttach() {
        // Restarts every stored item's timer, discarding time already accumulated.
        for (Map.Entry<Integer, ExposureViewInfo> integerExposureViewInfoEntry : items.entrySet()) {
            integerExposureViewInfoEntry.getValue().reAttach();
        }
    }

    protected static void sendExposure(ExposureViewInfo exposureViewInfo) {
        if (exposureViewInfo == null)
            return;
        String scm = exposureViewInfo.getScm();
        String spm = exposureViewInfo.getSpm();

        // Items with an empty or null scm or spm are logged and not sent.
        if (scm == null || scm.equals("")) {
            Log.i(TAG, "scm is null");
            return;
        }
        if (spm == null || spm.equals("")) {
            Log.i(TAG, "spm is null");
            return;
        }
        // Fills a MetaData from DataHolder with the show event type plus the item's spm and scm,
        // then hands it to Tracker.
        MetaData metaData = DataHolder.getInstance().obtainMateData();
        metaData.eventType = EventType.show.getValue();
        metaData.spm = spm;
        metaData.scm = scm;
        Tracker.instance().trackEvent(metaData);
    }

    public void clear() {
        items.clear();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        // disAttach reads the old isVisible to decide whether to send, so the flag is updated
        // last.
        if (visible) {
            reAttach();
        } else {
            disAttach();
        }
        isVisible = visible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "code:" + code + " name:" + name + ", isVisible:" + isVisible;
    }
}
