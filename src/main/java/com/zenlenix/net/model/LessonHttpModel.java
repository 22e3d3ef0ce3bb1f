/*
 * Lesson requests through CourseApiService, created from the same RetrofitClient as the other
 * models. Every method runs one chain: the call, ApiResponseFunc to raise ApiException on a
 * non-success code, a map to data, RxSchedulers.ioToMain for threading, then RxHttpObserver to
 * reach the callback. getLessonList, getAwardToast and getLessonPosterViewStatus add the current
 * baby id, the two poster calls take a customer id from the caller, and getLessonMetaData sends
 * neither. The one shared instance owns one request set, so cancel() drops every pending lesson
 * request.
 */
package com.zenlenix.net.model;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.CourseApiService;
import com.zenlenix.net.bean.LessonBean;
import com.zenlenix.net.bean.LessonMetaData;
import com.zenlenix.net.bean.LessonPosterBean;
import com.zenlenix.net.response.LessonPosterStatusResponse;
import com.zenlenix.net.response.LessonViewStatusResponse;
import com.zenlenix.rx.RxSchedulers;

import java.util.List;

/**
 * 课：lists, posters and the meta data of lessons.
 */
public class LessonHttpModel extends BaseModel<CourseApiService> {

    private static LessonHttpModel mInstance;

    /**
     * Created on the first call and reused afterwards, so all lesson requests share one request
     * set.
     */
    public static LessonHttpModel getInstance() {
        if (mInstance == null) {
            mInstance = new LessonHttpModel();
        }
        return mInstance;
    }

    private LessonHttpModel() {
        mApi = RetrofitClient.getInstance().create(CourseApiService.class);
    }

    /**
     * The lessons of a course product, as the current baby sees them.
     */
    public void getLessonList(int courseId, int courseProductId, HttpCallback<List<LessonBean>> callback) {
        // The baby id is read when the method runs; the transformer sits just before subscribe, so
        // only the callback side follows its thread choice.
        mApi.lessons(BaseApplication.Companion.getBabyId(), courseId, courseProductId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void getLessonPoster(int customerId, int courseId, int courseProductId, int lessonId,
                                HttpCallback<LessonPosterBean> callback) {
        // Sends the caller's customer id rather than the baby id used by getLessonList.
        mApi.lessonPoster(customerId, courseId, courseProductId, lessonId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * Tells the server the poster was shared.
     */
    public void lessonPosterShare(int customerId, int courseId, int courseProductId, int lessonId,
                                  HttpCallback<Boolean> callback) {
        // Same ids as getLessonPoster; the callback gets the Boolean the server returns.
        mApi.lessonPosterShare(customerId, courseId, courseProductId, lessonId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void getAwardToast(int courseId, int courseProductId, int lessonId,
                              HttpCallback<LessonViewStatusResponse> callback) {
        // LessonViewStatusResponse declares no fields, so success or failure is all the callback
        // learns.
        mApi.lessonAwardToast(BaseApplication.Companion.getBabyId(), courseId, courseProductId, lessonId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void getLessonPosterViewStatus(int courseId, int courseProductId, int lessonId,
                                          HttpCallback<LessonPosterStatusResponse> callback) {
        // Uses the baby id, not a customer id, even though it concerns the poster.
        mApi.lessonPosterStatus(BaseApplication.Companion.getBabyId(), courseId, courseProductId, lessonId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void getLessonMetaData(int courseId, int courseProductId, int lessonId,
                                  HttpCallback<LessonMetaData> callback) {
        // The only lesson request that sends neither a baby nor a customer id.
        mApi.lessonMetaData(courseId, courseProductId, lessonId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }
}
