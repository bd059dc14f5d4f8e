package com.dorleno.solian.cpt.user.net;

import com.zhouyou.http.model.ApiResult;

/**
 * 接口统一返回 {"code":..,"msg":..,"data":..}，code 为 0 时成功（isOk）。
 * 继承 RxEasyHttp 的 ApiResult，CallClazzProxy/CallBackProxy 据此取出 data。
 */
public class JsApiResult<T> extends ApiResult<T> {
}
