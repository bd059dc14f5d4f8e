// 解析 H5 经 H5callbrek.invoke 发来的 trackApi 消息 {"action":"trackApi","params":{...}}
package com.dorleno.solian.Bean;

import java.util.Map;

/**
 * H5 埋点请求, params 为埋点字段
 */
public class JsH5RequestBean {

    /**
     * Only params has a field here, so action in the message is not kept.
     */
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }
}
