/*
 * Runs the login flows against LoginHttpModel and reports each outcome through its own observable.
 * These cover login results and errors, verification code sending, and phone binding. Mobile-code
 * login and WeChat login both publish to loginSuccess and loginError, so one observer handles
 * either path. The three code-sending methods differ only in the business code they pass to one
 * shared request.
 */
package com.belneno.mm.login;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

public class LoginViewModel extends AndroidViewModel {

    /**
     * Set to true when a WeChat login is complete and to false when a phone number still has to be
     * bound. Mobile login signals it through call() instead.
     */
    public ObservableResponse<Boolean> loginSuccess;
    public ObservableResponse<String> loginError;
    public ObservableResponse<Void> codeSent;
    public ObservableResponse<String> codeError;

    public ObservableResponse<Boolean> bindSuccess;
    public ObservableResponse<String> bindError;

    /**
     * One instance per view model, created in the constructor and used by every request.
     */
    private LoginHttpModel loginModel;

    public LoginViewModel(@NonNull Application application)
    {
        super(application);
        loginSuccess = new ObservableResponse<>();
        loginError = new ObservableResponse<>();
        codeSent = new ObservableResponse<>();
        codeError = new ObservableResponse<>();
        bindSuccess = new ObservableResponse<>();
        bindError = new ObservableResponse<>();
        loginModel = new LoginHttpModel();
    }

    public void loginByMobile(String mobile, String code)
    {
        loginModel.loginMobile(mobile, code, new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                XLogger.e();
                // notify UI
                loginSuccess.call();
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                loginError.setValue(msg);
            }
        });
    }

    public void sendLoginCode(String mobile)
    {
        String bizCode = "1000";
        checkVerifyCode(bizCode, mobile);
    }

    public void sendBindCode(String mobile) {
        String bizCode = "1001";
        checkVerifyCode(bizCode, mobile);
    }

    public void sendVerifyCode(String mobile){
        String bizCode = "3001";
        checkVerifyCode(bizCode,mobile);
    }

    /**
     * Shared by sendLoginCode, sendBindCode and sendVerifyCode, which differ only in bizCode.
     * Success fires codeSent and failure publishes the message to codeError, whichever code was
     * sent.
     */
    private void checkVerifyCode(String bizCode, String mobile)
    {
        loginModel.verifyCode(mobile, bizCode, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                codeSent.call();
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                codeError.setValue(msg);
            }
        });
    }

    public void loginWithWx(String authCode)
    {
        loginModel.loginWX(4, authCode, new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                XLogger.e();
                // For isMainCustomer "1" with an empty mobile, the result is false, which the
                // login screen treats as a phone still to be bound. "1" with a number, or any
                // value other than "1", gives true.
                if ("1".equals(data.customerRes.isMainCustomer) && TextUtils.isEmpty(data.customerRes.mobile)) {
                    loginSuccess.setValue(false);

                }else
                {
                    loginSuccess.setValue(true);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                loginError.setValue(msg);
            }
        });
    }

    public void bindPhone(final String phone, String code)
    {
        loginModel.bindPhone(phone, code, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                XLogger.e();
                // cache current phone
                UserDbModel.insertPhone(phone);
                // The phone is saved only on success, and the save call comes before bindSuccess
                // is published. data is passed on unchanged.
                bindSuccess.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                bindError.setValue(msg);
            }
        });
    }
}
