/*
 * Section requests through CourseApiService with the same chain as LessonHttpModel: success check,
 * unwrap of data, RxSchedulers.ioToMain, then RxHttpObserver. Both methods read the baby id from
 * BaseApplication each time they are called, and a success envelope with null data reaches
 * onFailure with -1 because RxJava 2's map rejects null.
 */
package com.zenlenix.net.model;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.CourseApiService;
import com.zenlenix.net.response.SectionListResponse;
import com.zenlenix.net.response.SectionViewStatusResponse;
import com.zenlenix.rx.RxSchedulers;

/**
 * 小节：answers are those of the baby the app currently shows.
 */
public class SectionHttpModel extends BaseModel<CourseApiService> {

    private static SectionHttpModel mInstance;

    /**
     * Created on the first call and reused afterwards, so cancel() on it covers every pending
     * section request.
     */
    public static SectionHttpModel getInstance() {
        if (mInstance == null) {
            mInstance = new SectionHttpModel();
        }
        return mInstance;
    }

    private SectionHttpModel() {
        mApi = RetrofitClient.getInstance().create(CourseApiService.class);
    }

    public void getSectionList(int courseId, int courseProductId, int lessonId, HttpCallback<SectionListResponse> callback) {
        mApi.sectionList(BaseApplication.Companion.getBabyId(), courseId, courseProductId, lessonId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }

    public void viewSectionStatus(int courseId, int courseProductId, int lessonId, int sectionId,
                                  HttpCallback<SectionViewStatusResponse> callback) {
        // Adds sectionId to the ids getSectionList sends, so the status covers one section.
        mApi.sectionStatus(BaseApplication.Companion.getBabyId(), courseId, courseProductId, lessonId, sectionId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new RxHttpObserver<>(callback));
    }
}
