/*
 * Base for ViewModels that own a BaseModel data layer and report request outcomes through two
 * observable events. Error paths post a FailInfo to failEvent, except result code 30004, which
 * logs out through CommonUtils and fires loginExpiredEvent instead. Subclasses assign model, and
 * onCleared cancels its requests when the ViewModel is destroyed.
 */
package com.belneno.mm.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.net.model.BaseModel;
import com.belneno.mm.activity.CommonUtils;
import com.yuri.xlog.XLogger;

/**
 * VM 基类
 *
 * <T> 数据层类型
 */
public abstract class BaseViewModel<T extends BaseModel> extends AndroidViewModel {

    /**
     * Stays null until a subclass assigns it, and cancelRequest does nothing while it is null.
     */
    protected T model;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 请求错误基类处理，出现一些特殊处理
     */
    protected void onError(int code, String errMsg) {
        // Code 30004 never reaches failEvent, so observers of that code see only
        // loginExpiredEvent.
        if (code == 30004) {
            // 登录过期
            CommonUtils.INSTANCE.logout();
            onLoginExpired();
        } else {
            // 默认错误处理，即发通用失败消息
            postFail(0, code, errMsg);
        }
    }

    /**
     * 处理请求结果返回的code
     *
     * @return 是否被处理
     */
    protected boolean handleResultCode(int code) {
        // Returns true only for 30004, which lets callers skip their own handling; any other code
        // is left alone and false is returned.
        if (code == 30004) {
            // 登录过期
            CommonUtils.INSTANCE.logout();
            onLoginExpired();
            return true;
        }
        return false;
    }

    protected void onLoginExpired() {
        loginExpiredEvent.call();
    }

    public ObservableResponse<Void> loginExpiredEvent = new ObservableResponse<>();

    protected void onErrorMessage(String errMsg) {
        postError(0, errMsg);
    }

    protected void postError(int code, String errMsg) {
        // The type is always 0 on this path, so onErrorMessage("x") ends as FailInfo(0, 0, "x").
        postFail(0, code, errMsg);
    }

    protected void postFail(int type, int code, String errMsg) {
        failEvent.setValue(new FailInfo(type, code, errMsg));
    }

    public void cancelRequest() {
        if (model != null) {
            model.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        XLogger.e();
        // Cancels the model's pending requests once the ViewModel is cleared, so they do not
        // outlive it.
        cancelRequest();
    }

    /**
     * 请求失败事件
     */
    public ObservableResponse<FailInfo> failEvent = new ObservableResponse<>();
}
