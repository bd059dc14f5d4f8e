/*
 * Stand-in for HMS's com.huawei.hms.support.api.client.ResultCallback (the Huawei Mobile Services
 * are not rebuilt): receives the result of a PendingResult.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
