/*
 * Declares the Retrofit endpoints for identity checks, login, logout, account binding,
 * notifications, trade process and records, and user info. Each method returns an RxJava
 * Observable of JsApiResult wrapping its payload type, so a request is sent only once something
 * subscribes. Form-encoded POST methods send their arguments as form fields, and the GET methods
 * take no parameters.
 */
package com.dorleno.solian.cpt.user.net.ApiService;

import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.IdentityBean;
import com.dorleno.solian.cpt.user.entity.MsgBean;
import com.dorleno.solian.cpt.user.entity.TransRecordBean;
import com.dorleno.solian.cpt.user.net.JsApiResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginService {
    /**
     * 身份证验证
     */
    @FormUrlEncoded
    @POST("app/soulian/id/identity")
    Observable<JsApiResult<IdentityBean>> identity(@Field("realName") String realName, @Field("idNumber") String idNumber);

    @GET("app/soulian/login/logout")
    Observable<JsApiResult<AutoLoginBean>> loginOut();


    /**
     * Every map entry becomes one form field, so the caller decides the field set;
     * BindPhoneActivity posts to this same path through EasyHttp with fields such as loginType,
     * phone and verify.
     */
    @POST("app/soulian/login/login")
    @FormUrlEncoded
    Observable<JsApiResult<AutoLoginBean>> login(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("app/soulian/user/account_bind")
    Observable<JsApiResult<AutoLoginBean>> accountBind(@FieldMap Map<String, String> params);

    /**
     * 获取用户身份认证信息
     */
    @GET("app/soulian/id/info")
    Observable<JsApiResult<IdentityBean>> identityInfo();


    @FormUrlEncoded
    @POST("app/soulian/user/notification")
    Observable<JsApiResult<ArrayList<MsgBean>>> msg(@Field("lastTime") String lastTime);

    @FormUrlEncoded
    @POST("app/soulian/trade/process")
    Observable<JsApiResult<String>> tradeProcess(@Field("slk") String slk);

    /**
     * pageNo is declared as a String, so the caller must turn a page number into text before
     * calling.
     */
    @FormUrlEncoded
    @POST("app/soulian/trade/list")
    Observable<JsApiResult<ArrayList<TransRecordBean>>> tradeRecord(@Field("pageNo") String pageNo);

    @FormUrlEncoded
    @POST("app/soulian/user/info")
    Observable<JsApiResult<AutoLoginBean>> userInfo(@Field("userId") String userId);

}
