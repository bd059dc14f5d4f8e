// Stand-in for RxEasyHttp's com.zhouyou.http.request.CustomRequest, which no registry serves:
// a request for a Retrofit service interface of the caller's own. EasyHttp.custom()
// .addConverterFactory(..).addInterceptor(..).params(..).build() sets up Retrofit against
// EasyHttp's base URL and client (global interceptors, then this request's own; a Gson converter
// when none was added); build() may be called again after more set-up. create(Service.class) gives
// the service, and call(observable) runs one of its calls on the io scheduler with EasyHttp's
// retries and hands the answer (as the service declares it, not unwrapped) to the main looper;
// failures arrive as ApiException. getParams().urlParamsMap holds the params for @FieldMap.
package com.zhouyou.http.request;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomRequest extends BaseRequest<CustomRequest> {
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private Retrofit retrofit;

    public CustomRequest() {
        super(null);
    }

    public CustomRequest addConverterFactory(Converter.Factory factory) {
        if (factory != null) {
            converterFactories.add(factory);
        }
        return this;
    }

    public CustomRequest build() {
        Retrofit.Builder builder = retrofitBuilder();
        if (converterFactories.isEmpty()) {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        retrofit = builder.build();
        return this;
    }

    public <T> T create(Class<T> service) {
        if (retrofit == null) {
            build();
        }
        return retrofit.create(service);
    }

    public <T> Observable<T> call(Observable<T> observable) {
        return observable.compose(this.<T>schedule());
    }
}
