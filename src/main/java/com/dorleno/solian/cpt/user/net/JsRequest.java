/*
 * Builds the request object that the component's service interfaces run on, joining the shared
 * base URL, Gson parsing and request signing in one place. Callers get a separately built request,
 * with its own converter and interceptor, on every call, and nothing is shared between calls.
 */
package com.dorleno.solian.cpt.user.net;

import com.google.gson.GsonBuilder;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.CustomRequest;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 组件内 Retrofit 接口（LoginService）用的请求：EasyHttp.custom() 基于 EasyHttp 的 baseUrl，
 * Gson 解析，返回 RxJava2 Observable（CustomRequest 自带 RxJava2 CallAdapter），并经 SignInterceptor 签名。
 * 每次调用都新建一个已 build 的请求。
 */
public class JsRequest {

    public static CustomRequest getRequest() {
        return EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addInterceptor(new SignInterceptor())
                .build();
    }
}
