/*
 * Circle feed requests through ApiService. Each method calls the service, lets ApiResponseFunc
 * turn a non-success code into ApiException, unwraps data, applies RxUtils.scheduler's transformer
 * and subscribes an RxHttpObserver that reaches the callback. RxJava 2's map does not accept null,
 * so a success envelope without data ends in onFailure with -1 instead of onSuccess. The one
 * shared instance owns one request set, so cancel() on it drops every pending circle request.
 */
package com.zenlenix.net.model;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.ApiService;
import com.zenlenix.net.bean.CircleBean;
import com.zenlenix.rx.RxUtils;

/**
 * 圈子
 */
public class CircleHttpModel extends BaseModel<ApiService> {

    private static CircleHttpModel mInstance;

    /**
     * Created on the first call and reused afterwards, so every caller shares the same service and
     * request set.
     */
    public static CircleHttpModel getInstance() {
        if (mInstance == null) {
            mInstance = new CircleHttpModel();
        }
        return mInstance;
    }

    private CircleHttpModel() {
        mApi = RetrofitClient.getInstance().create(ApiService.class);
    }

    public void getCircleList(int userId, int offset, int pageSize, HttpCallback<ListResponse<CircleBean>> callback) {
        mApi.circleList(userId, offset, pageSize).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * Likes the post, or takes the like back when it is liked already.
     */
    public void circlePraise(int postId, HttpCallback<Boolean> callback) {
        // The server picks like or unlike; the callback gets the Boolean it returns.
        mApi.circlePraise(postId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void circleCount(int userId, HttpCallback<Integer> callback) {
        mApi.circleCount(userId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }
}
