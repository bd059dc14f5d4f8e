// Stand-in for RxEasyHttp's com.zhouyou.http.subsciber.BaseSubscriber, which no registry serves:
// an RxJava 2 observer whose failures arrive as ApiException (see ApiException for the codes).
package com.zhouyou.http.subsciber;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
        onError(ApiException.handleException(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
    }
}
