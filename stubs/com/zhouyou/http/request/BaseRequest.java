// Stand-in for RxEasyHttp's request base (com.zhouyou.http.request), which no registry serves:
// the parts PostRequest and CustomRequest share - form params, own interceptors, the Retrofit
// set-up against EasyHttp's base URL and client, and the threading of results.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final List<Interceptor> interceptors = new ArrayList<>();

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public R addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return (R) this;
    }

    /** Retrofit against EasyHttp's base URL (or the request's own host for an absolute URL). */
    Retrofit.Builder retrofitBuilder() {
        String base = EasyHttp.getInstance().getBaseUrl();
        if (base == null && url != null && HttpUrl.parse(url) != null) {
            base = HttpUrl.parse(url).resolve("/").toString();
        }
        if (base == null) {
            throw new IllegalStateException("EasyHttp base url not set");
        }
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(EasyHttp.getInstance().newClient(interceptors))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    /**
     * Runs the request on the io scheduler, retries network failures EasyHttp's retry count times,
     * turns every failure into an ApiException and hands the results to the main looper.
     */
    <T> ObservableTransformer<T, T> schedule() {
        final int retries = EasyHttp.getInstance().getRetryCount();
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .retry(Math.max(0, retries), new Predicate<Throwable>() {
                            @Override
                            public boolean test(Throwable e) {
                                return e instanceof IOException;
                            }
                        })
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(Throwable e) {
                                return Observable.error(ApiException.handleException(e));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
