/*
 * Loads the audio list for one course through the model returned by CourseHttpModel.getInstance()
 * and publishes it on audiosLiveData. Failed requests go to the base view model's onError with the
 * code and message.
 */
package com.belneno.mm.music;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.bean.CourseAudioBean;
import com.zenlenix.net.model.CourseHttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class MusicViewModel extends BaseViewModel<CourseHttpModel> {

    public ObservableResponse<List<CourseAudioBean>> audiosLiveData = new ObservableResponse<>();

    public MusicViewModel(@NonNull Application application) {
        super(application);
        // The model field comes from BaseViewModel; it is set here because the constructor is
        // where the concrete CourseHttpModel is chosen.
        model = CourseHttpModel.getInstance();
    }

    /**
     * courseId and courseProductId go to the request unchanged. Failures go to onError with code
     * and message and leave audiosLiveData untouched.
     */
    public void loadAppreciateAudios(final int courseId, final int courseProductId) {
        model.getCourseAppreciateAudios(courseId, courseProductId, new HttpCallback<List<CourseAudioBean>>() {
            @Override
            public void onSuccess(List<CourseAudioBean> audios) {
                // Each successful call replaces the previous list rather than appending to it.
                audiosLiveData.setValue(audios);
            }

            @Override
            public void onFailure(int i, @NotNull String s) {
                onError(i, s);
            }
        });
    }


}
