// Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallBackProxy, which no registry serves.
// Wraps a CallBack<R>: the answer is read as T (an ApiResult<R> subclass, taken from the type
// arguments of the anonymous subclass the caller writes, `new CallBackProxy<A, R>(cb) {}`), a
// result that is not ok goes to onError as ApiException(code, msg), and its data goes to onSuccess.
package com.zhouyou.http.callback;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    /** The type the whole answer is read as. */
    public Type getType() {
        Type type = CallBack.typeArgument(getClass(), CallBackProxy.class, 0);
        return type != null ? type : TypeToken.getParameterized(ApiResult.class, callBack.getType()).getType();
    }
}
