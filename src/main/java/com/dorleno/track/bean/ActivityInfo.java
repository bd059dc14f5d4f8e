/*
 * Stores one timestamp per lifecycle event as a plain long field. Nothing here checks that the
 * times are set in lifecycle order.
 */
package com.dorleno.track.bean;

/**
 * 一个Activity各生命周期的时间点，单位毫秒，未发生的为0
 */
public class ActivityInfo {

	private long createTime;
	private long startTime;
	private long resumeTime;
	private long pauseTime;
	private long stopTime;

	/**
	 * Always allocates a fresh instance; no pooling or reset happens here.
	 */
	public static ActivityInfo obtain() {
		return new ActivityInfo();
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getResumeTime() {
		return resumeTime;
	}

	public void setResumeTime(long resumeTime) {
		this.resumeTime = resumeTime;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}
}
