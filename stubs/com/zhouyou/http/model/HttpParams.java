// Stand-in for RxEasyHttp's com.zhouyou.http.model.HttpParams, which no registry serves: the form
// fields of a request, in the order they were put. A null key or value is not kept (a form field
// cannot carry null).
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
