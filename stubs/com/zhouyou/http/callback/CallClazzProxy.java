// Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallClazzProxy, which no registry serves.
// Used with PostRequest.execute to get an Observable<R> of the answer's data: the answer is read
// as T (an ApiResult<R> subclass, from the type arguments of the anonymous subclass the caller
// writes, `new CallClazzProxy<A, R>(R.class) {}`; ApiResult<R> when there are none).
package com.zhouyou.http.callback;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

public abstract class CallClazzProxy<T extends ApiResult<R>, R> {
    private final Type clazz;

    public CallClazzProxy(Type clazz) {
        this.clazz = clazz;
    }

    /** The type the whole answer is read as. */
    public Type getType() {
        Type type = CallBack.typeArgument(getClass(), CallClazzProxy.class, 0);
        return type != null ? type : TypeToken.getParameterized(ApiResult.class, clazz).getType();
    }
}
