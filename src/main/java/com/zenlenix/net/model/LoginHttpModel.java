/*
 * Login, SMS code and phone binding through ApiService, each as one chain of success check,
 * unwrap, RxUtils.scheduler and RxHttpObserver. The two login calls put UserDbModel.saveLoginData
 * in doOnNext after the unwrap, so only a success envelope's data is saved, and a throw from the
 * save is routed to onFailure with -1 instead of onSuccess. Instances are made with new, each with
 * its own request set for cancel().
 */
package com.zenlenix.net.model;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.ApiService;
import com.zenlenix.net.request.SmsCodeRequest;
import com.zenlenix.net.response.LoginResponse;
import com.zenlenix.rx.RxUtils;

/**
 * 登录：a successful login stores the user and its token before the callback runs.
 */
public class LoginHttpModel extends BaseModel<ApiService> {

    public LoginHttpModel() {
        mApi = RetrofitClient.getInstance().create(ApiService.class);
    }

    /**
     * 手机号 + 短信验证码登录
     */
    public void loginMobile(String mobile, String code, HttpCallback<LoginResponse> callback) {
        // The save sits before compose, so it runs upstream of the thread switch and finishes
        // before the callback gets the data.
        mApi.loginMobile(mobile, code).map(new ApiResponseFunc<>()).map(r -> r.data)
                .doOnNext(UserDbModel::saveLoginData)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 发送短信验证码，bizCode 为业务类型（登录、绑定手机...）
     */
    public void verifyCode(String mobile, String bizCode, HttpCallback<Boolean> callback) {
        SmsCodeRequest request = new SmsCodeRequest();
        request.mobile = mobile;
        // The business type travels in the request's type field.
        request.type = bizCode;
        mApi.getSmsCode(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 微信登录，authCode 为微信授权返回的 code
     */
    public void loginWX(int type, String authCode, HttpCallback<LoginResponse> callback) {
        // type and authCode go to the server unchanged; the save works as in loginMobile.
        mApi.loginWechat(type, authCode).map(new ApiResponseFunc<>()).map(r -> r.data)
                .doOnNext(UserDbModel::saveLoginData)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String mobile, String code, HttpCallback<Boolean> callback) {
        // Saves nothing, unlike the login calls; the callback gets only the server's Boolean.
        mApi.bindPhone(mobile, code).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }
}
