/*
 * Fetches a course's lesson list and an index's course list over HTTP and publishes each result to
 * its own ObservableResponse, which observers watch. A failure from either request goes to the
 * base class's onError with the code and message.
 */
package com.belneno.mm.lesson

import android.app.Application
import com.zenlenix.ObservableResponse
import com.zenlenix.callback.HttpCallback
import com.zenlenix.net.bean.LessonBean
import com.zenlenix.net.model.LessonHttpModel
import com.zenlenix.net.response.CourseListResponse
import com.belneno.mm.viewmodel.BaseViewModel

class UnFinishedLessonViewModel(application: Application) :
        BaseViewModel<LessonHttpModel>(application){

    init {
        // Set during construction, before any fetch can run; getCourseList does not use this
        // model.
        model = LessonHttpModel.getInstance()
    }

    var lessonListEvent: ObservableResponse<List<LessonBean>> = ObservableResponse()
    var courseListEvent: ObservableResponse<CourseListResponse> = ObservableResponse()

    fun getUnfinishedLessonList(courseId: Int, courseProductId: Int) {

        model.getLessonList(courseId, courseProductId, object : HttpCallback<List<LessonBean>>() {

            override fun onSuccess(lessonListResponse: List<LessonBean>?) {
                // The callback may deliver null, and it is published as is, so observers must
                // handle a null list.
                lessonListEvent.value = lessonListResponse
            }

            override fun onFailure(code: Int, msg: String?) {
                this@UnFinishedLessonViewModel.onError(code, msg)
            }
        })
    }

    fun getCourseList(courseIndexId: Int) {
        // Uses the shared HttpModel instance, not the model field set in init.
        com.zenlenix.net.model.HttpModel.getInstance().getIndexCourseList(courseIndexId, object : HttpCallback<CourseListResponse>() {
            override fun onFailure(code: Int, msg: String?) {
                this@UnFinishedLessonViewModel.onError(code, msg)
            }

            override fun onSuccess(courseListResponse: CourseListResponse?) {
                // A null response is published unchanged, the same as for the lesson list.
                courseListEvent.value = courseListResponse
            }
        })
    }
}
