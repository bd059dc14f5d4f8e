// Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallBack, which no registry serves: the
// callback of PostRequest.execute. onStart runs on the calling thread when the request starts;
// onSuccess, onError and onCompleted run on the main looper. The type argument T says how the
// answer is read (see PostRequest).
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** T as written where the callback was made (an anonymous subclass keeps it), else Object. */
    public Type getType() {
        Type type = typeArgument(getClass(), CallBack.class, 0);
        return type != null ? type : Object.class;
    }

    /**
     * The index-th type argument that subclass (through its superclasses) gives to base, or null
     * when it is not a concrete type (e.g. a class created without type arguments).
     */
    static Type typeArgument(Class<?> subclass, Class<?> base, int index) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = subclass;
        while (c != null && c != base) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) superType;
                Class<?> raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
                c = raw;
            } else {
                c = (Class<?>) superType;
            }
        }
        if (c == null) {
            return null;
        }
        Type arg = bound.get(base.getTypeParameters()[index]);
        return arg == null || arg instanceof TypeVariable ? null : arg;
    }
}
