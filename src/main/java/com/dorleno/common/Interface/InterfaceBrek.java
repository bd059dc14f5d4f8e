/*
 * Callback pair for one request's success text or failure message.
 */
package com.dorleno.common.Interface;

/**
 * 网络请求的回调：Resp 拿到返回的原始内容，Error 拿到失败信息，都在主线程
 */
public interface InterfaceBrek {
    void Resp(String result);

    void Error(String error);
}
