/*
 * One tracking record, mapped to table columns through the @DbFiled names, which BaseDao reads by
 * reflection to build inserts and where conditions. Every field is an object type, so an unset
 * value stays null and is left out of any insert or condition. Each stored value is written as its
 * toString text. osType starts as "android", so unless it is set to null it is always part of a
 * condition built from a MetaData.
 */
package com.dorleno.track.bean;

import com.dorleno.track.db.annotation.DbFiled;
import com.dorleno.track.db.annotation.DbTable;

/**
 * 埋点数据，一条对应 t_metadata 表的一行，上传时每个非空字段作为一个参数
 */
@DbTable("t_metadata")
public class MetaData extends BaseEntity<MetaData> {

	/**
	 * Declared as Integer, not int, so a query template can leave it null and match any id.
	 */
	@DbFiled("id")
	public Integer id;

	@DbFiled("appId")
	public String appId;

	@DbFiled("userId")
	public String userId;

	/**
	 * 设备id
	 */
	@DbFiled("udid")
	public String udid;

	/**
	 * 渠道
	 */
	@DbFiled("source")
	public String source;

	@DbFiled("apiVersion")
	public String apiVersion;

	@DbFiled("appVersion")
	public String appVersion;

	@DbFiled("spm")
	public String spm;

	@DbFiled("scm")
	public String scm;

	/**
	 * 系统类型，本sdk只跑在android上
	 */
	@DbFiled("osType")
	public String osType = "android";

	@DbFiled("eventTime")
	public String eventTime;

	/**
	 * EventType 的 value
	 */
	@DbFiled("eventType")
	public String eventType;

	@DbFiled("value")
	public String value;

	/**
	 * MetaDataStatus 的 value
	 */
	@DbFiled("status")
	public Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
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

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
