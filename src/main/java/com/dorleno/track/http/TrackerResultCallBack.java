/*
 * Adapts the untyped result callback into a typed one. The MetaData of the request it belongs to
 * is passed to both the success and error handlers.
 */
package com.dorleno.track.http;

import com.dorleno.track.bean.MetaData;
import com.squareup.okhttp.Request;

/**
 * Tracker Result Callback
 */
public abstract class TrackerResultCallBack<T> extends OkHttpClientManager.ResultCallback {

    private MetaData metaData;

    public TrackerResultCallBack(MetaData metaData) {
        this.metaData = metaData;
    }


    @Override
    public void onResponse(Object response) {
        // The cast is unchecked, so subclasses receive whatever object the manager passed.
        onTrackerResponse(metaData, (T) response);
    }

    @Override
    public void onError(Request request, Exception e) {
        onTrackerErrorResponse(metaData, request, e);
    }

    public abstract void onTrackerErrorResponse(MetaData metaData, Request request, Exception e);

    public abstract void onTrackerResponse(MetaData metaData, T response);
}
