/*
 * Stand-in for HMS's com.huawei.hms.support.api.client.PendingResult (the Huawei Mobile Services
 * are not rebuilt): a result still to come, handed to the callback set on it.
 */
package com.huawei.hms.support.api.client;

public interface PendingResult<R> {

    void setResultCallback(ResultCallback<R> callback);
}
