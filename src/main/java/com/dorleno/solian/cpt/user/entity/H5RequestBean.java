/*
 * Holds one request from the JS bridge: callId, action and a params map, with a getter and setter
 * for each.
 */
package com.dorleno.solian.cpt.user.entity;

import java.util.Map;

/**
 * 网页通过 JS 桥 invoke 传入的请求：{"callId":..,"action":..,"params":{..}}。
 * 回复时 callId 和 action 原样带回。params 的值按字符串解析（数字 1 得到 "1"），
 * 交给 Tracker.trackEvent(Map<String, String>) 和接口参数。
 */
public class H5RequestBean {

    private String callId;
    private String action;
    private Map<String, String> params;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the map instance stored on the bean, not a copy, and null when the request had no
     * params.
     */
    public Map getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
