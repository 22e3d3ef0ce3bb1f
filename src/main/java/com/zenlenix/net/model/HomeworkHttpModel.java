/*
 * Homework requests through ApiService, following the same chain as the circle model: success
 * check, unwrap of data, RxUtils.scheduler, then RxHttpObserver. Instances are made with new, so
 * each one has its own request set and its cancel() drops only the requests it started. list and
 * statistics read the baby id from BaseApplication at the moment of the call, so switching babies
 * afterwards does not change a request already sent.
 */
package com.zenlenix.net.model;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.ApiService;
import com.zenlenix.net.bean.HomeworkItemBean;
import com.zenlenix.net.request.HomeworkRequest;
import com.zenlenix.net.response.HomeworkStatisticsResponse;
import com.zenlenix.rx.RxUtils;

/**
 * 作业：lists and statistics are those of the baby the app currently shows.
 */
public class HomeworkHttpModel extends BaseModel<ApiService> {

    /**
     * Each instance asks the shared RetrofitClient for its own ApiService proxy.
     */
    public HomeworkHttpModel() {
        mApi = RetrofitClient.getInstance().create(ApiService.class);
    }

    public void list(int page, int pageSize, HttpCallback<ListResponse<HomeworkItemBean>> callback) {
        // Results come as one ListResponse page, whose currentPage counts from 1.
        mApi.homeworkList(BaseApplication.Companion.getBabyId(), page, pageSize).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void statistics(HttpCallback<HomeworkStatisticsResponse> callback) {
        mApi.homeworkStatistics(BaseApplication.Companion.getBabyId()).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void detail(int homeworkId, HttpCallback<HomeworkItemBean> callback) {
        // Looks up a homework by its id only, with no baby id added.
        mApi.homeworkDetail(homeworkId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * The new homework's id comes back.
     */
    public void submit(HomeworkRequest request, HttpCallback<Integer> callback) {
        // The request goes out as the caller built it; unlike list, this method adds no baby or
        // customer id of its own.
        mApi.homeworkSubmit(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }
}
