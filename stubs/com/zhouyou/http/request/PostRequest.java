// Stand-in for RxEasyHttp's com.zhouyou.http.request.PostRequest, which no registry serves.
// EasyHttp.post(url).params(..) posts the params form-encoded (HttpParams.urlParamsMap) through
// Retrofit/OkHttp (see EasyHttp and BaseRequest for URL, interceptors, retries and threads).
// How the answer is handed on depends on what execute gets:
// - a CallBack<T> (e.g. SimpleCallBack): the body as it came when T is String; otherwise the body
//   read as T with Gson, and when T is an ApiResult that is not ok, onError gets
//   ApiException(code, msg) instead. Returns the Disposable of the request.
// - a CallBackProxy<A, R>: the body read as A (an ApiResult<R>); not ok -> onError with the body's
//   code and msg; ok -> onSuccess(data). Returns the Disposable.
// - a CallClazzProxy<A, R>: the same reading, as an Observable<R> of the data (an ok answer
//   without data fails with ApiException code -3). Subscribing starts the request.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final Gson GSON = new Gson();

    /** The one Retrofit call every PostRequest makes. */
    public interface PostService {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    public PostRequest(String url) {
        super(url);
    }

    public <T> Disposable execute(final CallBack<T> callBack) {
        final Type type = callBack.getType();
        return deliver(body().map(new Function<String, Holder<T>>() {
            @Override
            @SuppressWarnings("unchecked")
            public Holder<T> apply(String body) throws Exception {
                if (type == String.class) {
                    return new Holder<>((T) body);
                }
                T value = GSON.fromJson(body, type);
                if (value instanceof ApiResult && !((ApiResult<?>) value).isOk()) {
                    ApiResult<?> result = (ApiResult<?>) value;
                    throw new ApiException(result.getCode(), result.getMsg());
                }
                return new Holder<>(value);
            }
        }), callBack);
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        final Type type = proxy.getType();
        return deliver(body().map(new Function<String, Holder<T>>() {
            @Override
            public Holder<T> apply(String body) throws Exception {
                return new Holder<>(PostRequest.<T>okData(body, type));
            }
        }), proxy.getCallBack());
    }

    public <T> Observable<T> execute(CallClazzProxy<? extends ApiResult<T>, T> proxy) {
        final Type type = proxy.getType();
        return body().map(new Function<String, T>() {
            @Override
            public T apply(String body) throws Exception {
                T data = PostRequest.<T>okData(body, type);
                if (data == null) {
                    throw new ApiException(-3, "数据解析错误: no data");
                }
                return data;
            }
        }).compose(this.<T>schedule());
    }

    /** The body as text; the request runs when this is subscribed. */
    private Observable<String> body() {
        PostService service = retrofitBuilder().build().create(PostService.class);
        return service.post(url, params.urlParamsMap).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        });
    }

    /** The data of an ApiResult read from body as type; not ok -> ApiException(code, msg). */
    @SuppressWarnings("unchecked")
    private static <T> T okData(String body, Type type) throws ApiException {
        ApiResult<T> result = GSON.fromJson(body, type);
        if (result == null) {
            throw new ApiException(-3, "数据解析错误: empty body");
        }
        if (!result.isOk()) {
            throw new ApiException(result.getCode(), result.getMsg());
        }
        return result.getData();
    }

    private <T> Disposable deliver(Observable<Holder<T>> observable, final CallBack<T> callBack) {
        callBack.onStart();
        return observable.compose(this.<Holder<T>>schedule())
                .subscribeWith(new DisposableObserver<Holder<T>>() {
                    @Override
                    public void onNext(Holder<T> holder) {
                        callBack.onSuccess(holder.value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }

    /** Carries a value that may be null through RxJava, which does not allow null items. */
    private static final class Holder<T> {
        final T value;

        Holder(T value) {
            this.value = value;
        }
    }
}
