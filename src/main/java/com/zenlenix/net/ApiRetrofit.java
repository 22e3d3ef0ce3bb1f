package com.zenlenix.net;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client and Retrofit instance for a base URL. Subclasses choose the request headers
 * in getRequestHeader(), which is asked again for every request, so a token stored after login
 * is sent from the next request on.
 */
public abstract class ApiRetrofit {

    protected String mToken;
    private final Retrofit mRetrofit;

    public ApiRetrofit(String baseUrl) {
        this(baseUrl, null);
    }

    public ApiRetrofit(String baseUrl, String token) {
        mToken = token;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(chain -> getRequestHeader().intercept(chain));
        if (debug()) {
            builder.addInterceptor(chain -> {
                Log.d("ApiRetrofit", chain.request().method() + " " + chain.request().url());
                return chain.proceed(chain.request());
            });
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * True logs each request's method and URL.
     */
    public boolean debug() {
        return false;
    }

    /**
     * Without a token the request goes out unchanged.
     */
    protected Interceptor getRequestHeader() {
        return chain -> chain.proceed(chain.request());
    }

    public <S> S create(Class<S> service) {
        return mRetrofit.create(service);
    }
}
