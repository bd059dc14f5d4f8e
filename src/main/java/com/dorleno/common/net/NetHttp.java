/*
 * Sends one form POST through EasyHttp and forwards the outcome to an InterfaceBrek.
 */
package com.dorleno.common.net;

import com.dorleno.common.Interface.InterfaceBrek;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

/**
 * 统一的 POST 请求，url 为相对 base_url 的接口路径。
 * 成功把返回的原始内容交给 Resp，失败把错误信息交给 Error，都在主线程回调。
 */
public class NetHttp {

    public static void HttpPost(String url, HttpParams httpParams, final InterfaceBrek interfaceBrek) {
        // Returns at once while the request runs asynchronously, so the result arrives only
        // through the callback.
        EasyHttp.post(url)
                .params(httpParams)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Only the exception message is passed on, so callers can't tell error
                        // kinds apart.
                        interfaceBrek.Error(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        interfaceBrek.Resp(s);
                    }
                });
    }
}
