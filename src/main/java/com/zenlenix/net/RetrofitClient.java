/*
 * Provides one shared ApiRetrofit for the app and an OkHttp interceptor that adds fixed app
 * headers, a nonce, a millisecond timestamp and a token to each request. The token comes from this
 * instance's mToken, else the application's stored token, else the user row loaded from the local
 * database. getInstance builds the instance lazily under a lock on ApiRetrofit.class, and release
 * clears it so the next call builds a new one.
 */
package com.zenlenix.net;

import android.text.TextUtils;

import com.zenlenix.BaseApplication;
import com.zenlenix.db.DbManager;
import com.zenlenix.db.User;
import com.zenlenix.util.NonceUtil;
import com.zenlenix.net.api.ApiConfig;
import com.yuri.xlog.XLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitClient extends ApiRetrofit {

    private static RetrofitClient mInstance;
    public static String BASE_URL = "";

    public static RetrofitClient getInstance() {
        return getInstance(BASE_URL);
    }

    /**
     * Once an instance exists, baseUrl is ignored; a new base URL takes effect only after release.
     */
    public static RetrofitClient getInstance(String baseUrl) {
        if (mInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitClient(baseUrl);
                }
            }
        }
        return mInstance;
    }

    public RetrofitClient() {
        this(BASE_URL);
    }

    public RetrofitClient(String baseUrl) {
        super(baseUrl);
    }

    public RetrofitClient(String baseUrl, String token){
        super(baseUrl, token);
    }

    @Override
    public boolean debug() {
        return false;
    }

    @Override
    protected Interceptor getRequestHeader() {
        String tempToken;

        if(!TextUtils.isEmpty(mToken)) {
            tempToken = mToken;
        } else {
            tempToken = BaseApplication.instance.getToken();
            // If the stored token is an empty string and no user row exists, tempToken keeps that
            // empty string, which is not null, so an interceptor is still built and sends an empty
            // token header.
            if(TextUtils.isEmpty(tempToken)) {
                User user = DbManager.getInstance().getDataBase().userDao().load();
                if(user != null) tempToken = user.token;
            }
        }

        // the token value itself is not written to the log
        XLogger.e("token:" + (tempToken == null ? "null" : "***"));

        // tempToken decides which interceptor is returned, and the token header below sends it.
        if (tempToken == null) {
            return super.getRequestHeader();
        } else {
            // The token is captured here, so this interceptor keeps sending it after the stored
            // token changes; a new value needs another getRequestHeader call.
            final String headerToken = tempToken;
            return new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    XLogger.e(">>>>:" + (BaseApplication.instance.getToken() == null ? "null" : "***"));
                    Request request = chain.request();
                    Request.Builder newBuilder = request.newBuilder();

                    newBuilder.header("appcode", "timepenguin");
                    newBuilder.header("appversion", "1.0");
                    newBuilder.header("noncestr", NonceUtil.generate(6));
                    newBuilder.header("timestamp", System.currentTimeMillis() + "");

                    newBuilder.header("token", headerToken);
                    newBuilder.header("terminal", ApiConfig.Terminal);
                    newBuilder.header("product", "classroom");

                    return chain.proceed(newBuilder.method(request.method(), request.body()).build());
                }
            };
        }
    }

    public static void release(){
        mInstance = null;
    }
}
