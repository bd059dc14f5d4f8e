/*
 * Adds the common request fields to a params object and returns that same object.
 */
package com.dorleno.lib.usermanage.Manage;

import com.blankj.utilcode.util.AppUtils;
import com.zhouyou.http.model.HttpParams;

/**
 * 每个接口都带的公共参数。token 和签名由请求头带上（见 SignInterceptor）。
 */
public class PublicHttp {

    /**
     * Values are read at call time, so userId is empty until PublicManage.Userid is set. AppUtils
     * here is the blankj class.
     */
    public static HttpParams addPublicParanms(HttpParams httpParams) {
        httpParams.put("userId", PublicManage.Userid);
        httpParams.put("channel", PublicManage.channelFrom);
        httpParams.put("appVersion", AppUtils.getAppVersionName());
        httpParams.put("osType", "android");
        return httpParams;
    }
}
