/*
 * Fetches circle data for the current user through the shared CircleHttpModel singleton and
 * publishes each result into an observable field for the UI to watch. loadCircleList requests one
 * page per call, and its failures go to the base class onError. Praise requests publish success
 * into praiseResult and the failure message into praiseError. The count request only writes to the
 * log.
 */
package com.belneno.mm.circle;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.ObservableResponse;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.CircleBean;
import com.zenlenix.net.model.CircleHttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

public class CircleViewModel extends BaseViewModel<CircleHttpModel> {

    public ObservableResponse<ListResponse<CircleBean>> circleList = new ObservableResponse<>();
    public ObservableResponse<Boolean> praiseResult = new ObservableResponse<>();
    public ObservableResponse<String> praiseError = new ObservableResponse<>();


    /**
     * Fixed page size sent with every list request; the caller supplies only the offset.
     */
    private final static int pageSize = 10;


    public CircleViewModel(@NonNull Application application) {
        super(application);
        // Every request method goes through this model, so it must be assigned here before any
        // load or praise call.
        model = CircleHttpModel.getInstance();
    }

    public void loadCircleList(int offset) {
        int userId = UserDbModel.getUserId();
        model.getCircleList(userId, offset, pageSize, new HttpCallback<ListResponse<CircleBean>>() {
            @Override
            public void onSuccess(ListResponse<CircleBean> circleBeanListResponse) {
                circleList.setValue(circleBeanListResponse);
            }

            @Override
            public void onFailure(int responseCode, @NotNull String msg) {
                // List failures go to BaseViewModel.onError and not to a field, unlike praise
                // failures, which only set praiseError's message.
                onError(responseCode, msg);
            }
        });
    }

    public void praiseCircle(int circleInfoId) {
        model.circlePraise(circleInfoId, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                praiseResult.setValue(isSuccess);
            }

            @Override
            public void onFailure(int responseCode, @NotNull String msg) {
                praiseError.setValue(msg);
            }
        });
    }

    public void loadCircleCount() {
        model.circleCount(UserDbModel.getUserId(), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The count is only logged and not published to any observable field, so observers
                // never receive it.
                XLogger.e("count:"+integer);
            }

            @Override
            public void onFailure(int responseCode, @NotNull String msg) {
                XLogger.i("code:"+responseCode+",msg:"+msg);
            }
        });
    }
}
