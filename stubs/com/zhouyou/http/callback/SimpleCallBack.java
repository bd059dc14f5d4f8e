// Stand-in for RxEasyHttp's com.zhouyou.http.callback.SimpleCallBack, which no registry serves: a
// CallBack whose onStart and onCompleted do nothing unless overridden.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
