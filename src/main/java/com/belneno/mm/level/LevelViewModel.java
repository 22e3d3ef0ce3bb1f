/*
 * Fetches the course list for one course index through an HttpModel that each view model creates
 * for itself. It publishes the response in courseListLive and saves the response's list to the
 * local database on a background thread. A null response is reported as an error message instead
 * of being published. Transport failures go to the base class onError.
 */
package com.belneno.mm.level;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.CourseDbModel;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.CourseListResponse;
import com.belneno.mm.viewmodel.BaseViewModel;

import org.jetbrains.annotations.NotNull;

public class LevelViewModel extends BaseViewModel<HttpModel> {

    public ObservableResponse<CourseListResponse> courseListLive = new ObservableResponse<>();

    public LevelViewModel(@NonNull Application application)
    {
        super(application);
        model = new HttpModel();
    }

    public void loadCourseList(int courseIndexId)
    {
        model.getIndexCourseList(courseIndexId, new HttpCallback<CourseListResponse>() {
            @Override
            public void onSuccess(CourseListResponse data) {
                // Only non-null responses reach courseListLive; a null one goes through
                // onErrorMessage instead.
                if (data == null)
                {
                    onErrorMessage("未获取到数据");
                }else
                {
                    courseListLive.setValue(data);
                    cacheCourseList(data);
                }
            }
            private void cacheCourseList(final CourseListResponse data)
            {
                new Thread(() -> {
                    // Only the list field is cached, and on a separate thread, so the write does
                    // not run on the callback's thread.
                    CourseDbModel.save(data.list);
                }).start();
            }
            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }
}
