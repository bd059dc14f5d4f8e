/*
 * Wraps one OkHttpClient behind a lazily created instance. getAsyn builds a GET request and
 * enqueues it on OkHttp's own threads. Each outcome is posted through a main-looper Handler, so
 * ResultCallback methods always run on the main thread. Exactly one of onResponse or onError is
 * posted per call.
 */
package com.dorleno.track.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 埋点上传用的 OkHttp 客户端，异步 GET，结果回到主线程
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // The Handler is bound to the main looper whichever thread first calls getInstance.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 异步 GET，响应体作为字符串交给 callback.onResponse；网络失败、超时或地址不合法时调用 onError
     */
    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().deliveryResult(url, callback);
    }

    private void deliveryResult(String url, final ResultCallback callback) {
        final Request request;
        try {
            // A malformed or null URL throws here, which reports onError with a null request and
            // never reaches the network.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            sendFailedCallback(null, e, callback);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Any HTTP status, including error codes, arrives here; only failures to
                    // connect or to read the body go to onError.
                    String string = response.body().string();
                    sendSuccessCallback(string, callback);
                } catch (IOException e) {
                    sendFailedCallback(request, e, callback);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The body String is passed through an untyped callback, so a callback typed
                    // with anything other than String fails when it uses the value.
                    callback.onResponse(object);
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
