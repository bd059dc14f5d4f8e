// Stand-in for the CC component bus (com.billy.cc.core.component.IComponentCallback), which no
// registry serves: receives the result of CC.callAsync / CC.callAsyncCallbackOnMainThread.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
