// Stand-in for RxEasyHttp (com.zhouyou.http.EasyHttp), which no registry serves. It hands the real
// work on to OkHttp 3, Retrofit 2, RxJava 2 and RxAndroid:
// - init(Application) once, then getInstance().setBaseUrl(..) (relative request URLs resolve
//   against it), setRetryCount(n) (a request that fails on the network is retried n more times;
//   3 until set) and addInterceptor(..) (OkHttp interceptors that every request passes through,
//   PostRequest and CustomRequest alike; a CustomRequest's own interceptors run after them).
// - post(url) makes a form-encoded POST (PostRequest), custom() a request for a Retrofit service
//   interface of the caller's own (CustomRequest).
// - Requests run on RxJava's io scheduler; results reach the callers on the main looper.
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.request.CustomRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static Application sContext;
    private static volatile EasyHttp singleton;
    /** Shared so every request uses one connection pool and dispatcher. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private volatile String baseUrl;
    private volatile int retryCount = 3;
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    /**
     * Before init has been called, this stub returns null. RxEasyHttp's getContext throws an
     * ExceptionInInitializerError that asks for EasyHttp.init in the Application.
     */
    public static Context getContext() {
        return sContext;
    }

    public static EasyHttp getInstance() {
        if (singleton == null) {
            synchronized (EasyHttp.class) {
                if (singleton == null) {
                    singleton = new EasyHttp();
                }
            }
        }
        return singleton;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /** The client for one request: the global interceptors, then the request's own. */
    public OkHttpClient newClient(List<Interceptor> own) {
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder();
        List<Interceptor> all = new ArrayList<>(interceptors);
        all.addAll(own);
        for (Interceptor interceptor : all) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static CustomRequest custom() {
        return new CustomRequest();
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
