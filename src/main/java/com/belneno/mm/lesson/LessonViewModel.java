/*
 * Loads data for a lesson screen through two network models and hands the results to the UI
 * through observable fields. loadLessons fetches a lesson list via the shared LessonHttpModel and
 * publishes it in lessonsLive. It then writes the same list to the local database on a background
 * thread. loadCourseInfo fetches course details and copies the metadata level into keyword. Lesson
 * failures go to the base class onError, while course info failures are only logged.
 */
package com.belneno.mm.lesson;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.LessonDbModel;
import com.zenlenix.net.bean.CourseBean;
import com.zenlenix.net.bean.LessonBean;
import com.zenlenix.net.model.CourseHttpModel;
import com.zenlenix.net.model.LessonHttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LessonViewModel extends BaseViewModel<LessonHttpModel> {

    /**
     * Receives the list from each successful loadLessons call, and is set before the database
     * write starts.
     */
    public ObservableResponse<List<LessonBean>> lessonsLive = new ObservableResponse<>();

    public ObservableField<String> keyword = new ObservableField<>();

    public LessonViewModel(@NonNull Application application) {
        super(application);
        model = LessonHttpModel.getInstance();
        // Starts as an empty string, so bound views read "" rather than null until loadCourseInfo
        // sets a level.
        keyword.set("");
    }

    public void loadLessons(int courseId, int courseProductId) {
        model.getLessonList(courseId, courseProductId, new HttpCallback<List<LessonBean>>() {
            @Override
            public void onSuccess(List<LessonBean> data) {
                lessonsLive.setValue(data);
                cacheLessons(data);
            }

            private void cacheLessons(final List<LessonBean> data) {
                // The save runs on a new thread so the database write stays off the thread that
                // delivers the callback. Observers have already been given the data by this point.
                new Thread(() ->
                {
                    // cache to db
                    LessonDbModel.save(data);
                }).start();
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    public void loadCourseInfo(final int courseId) {
        CourseHttpModel.getInstance().getCourseInfo(courseId, new HttpCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean data) {
                // Both the response and its metadata are checked, so a course without metadata
                // leaves keyword as it was.
                if (data != null && data.courseMetadata != null) {
                    keyword.set(data.courseMetadata.level);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                XLogger.e("code:" + code + ",msg:" + msg);
            }
        });
    }

    public void loadCourseLessons(final int courseId, int courseProductId, int pageSize) {
        CourseHttpModel.getInstance().getLessonList(courseId, courseProductId, new HttpCallback<List<LessonBean>>() {
            @Override
            public void onSuccess(List<LessonBean> data) {
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        CourseHttpModel.getInstance().cancel();
    }
}
