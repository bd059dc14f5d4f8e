/*
 * Records one list item's adapter position, owning list hash code, SPM and SCM tags, and when its
 * exposure timer started, where -1 means not timed. reAttach starts the timer and disAttach resets
 * it; ExposureRecycleInfo reads attachTime to decide whether at least 2000 ms have passed.
 */
package com.dorleno.track.exposure;

import com.dorleno.track.utils.Log;

/**
 * @Description:每个item详细数据
 *
 */
public class ExposureViewInfo {
    private static final String TAG = "Tracker_ExposureViewInfo";
    private int index;
    /**
     * rv item 曝光相关
     */
    private long attachTime = -1;//曝光时间 单位毫秒
    private String spm;
    private String scm;
    private int recycleCode;

    public void reAttach() {
        // Overwrites any earlier start, so repeated calls restart the timing rather than extend
        // it.
        attachTime = System.currentTimeMillis();
        Log.i(TAG, "index:+" + index + "开始曝光");
    }

    public void disAttach() {
        attachTime = -1;
        Log.i(TAG, "index:+" + index + "重置曝光时间");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRecycleCode() {
        return recycleCode;
    }

    public void setRecycleCode(int recycleCode) {
        this.recycleCode = recycleCode;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public long getAttachTime() {
        return attachTime;
    }

    public void setAttachTime(long time) {
        this.attachTime = time;
    }

    @Override
    public String toString() {
        // When the timer is reset (-1), this figure is the current clock plus 1 ms in seconds, not
        // a duration.
        long time = System.currentTimeMillis() - attachTime;
        return "index:" + index +
                ",scm:" + scm +
                ",spm:" + spm +
                ",expTime:" + time / 1000.0F + "s";
    }
}
