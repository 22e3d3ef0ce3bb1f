/*
 * Loads the content items of one section into an observable the lesson screen reads, and reports a
 * section as fully studied. Load failures go to the base class's onError, while progress failures
 * are only logged.
 */
package com.belneno.mm.clazz

import android.app.Application
import com.zenlenix.BaseApplication
import com.zenlenix.ObservableResponse
import com.zenlenix.callback.HttpCallback
import com.zenlenix.net.bean.SectionContentItem
import com.zenlenix.net.model.CourseHttpModel
import com.zenlenix.net.model.HttpModel
import com.zenlenix.net.request.CourseProcessRequest
import com.belneno.mm.viewmodel.BaseViewModel
import com.yuri.xlog.XLogger

/**
 * 课程内容播放 ViewModel
 */
class ClassViewModel(application: Application) : BaseViewModel<HttpModel>(application) {

    /**
     * Set to the list exactly as received, which may be null.
     */
    var sectionsResponse = ObservableResponse<List<SectionContentItem>>()

    init {
        model = HttpModel.getInstance()
    }

    /**
     * 获取一节课的内容列表
     */
    fun loadSections(courseId: Int, courseProductId: Int, lessonId: Int, sectionId: Int) {
        model.getContentList(courseId, courseProductId, lessonId, sectionId, object : HttpCallback<List<SectionContentItem>>() {
            override fun onSuccess(data: List<SectionContentItem>?) {
                sectionsResponse.value = data
            }

            override fun onFailure(errorId: Int, error: String?) {
                onError(errorId, error)
            }
        })
    }

    /**
     * 整节课学完，记录该节课进度为100
     */
    fun submitFeedback(courseId: Int, courseProductId: Int, lessonId: Int, sectionId: Int) {
        val request = CourseProcessRequest()
        // Only the ids and process are filled; unlike the per-item progress from
        // ClassBaseFragment, no content ids or studied time are sent.
        request.babyId = BaseApplication.getBabyId()
        request.courseId = courseId
        request.courseProductId = courseProductId
        request.lessonId = lessonId
        request.sectionId = sectionId
        // A fixed 100 marks the whole section done, whatever was actually played.
        request.process = 100
        CourseHttpModel.getInstance().updateCourseProcess(request, object : HttpCallback<String>() {
            override fun onSuccess(data: String?) {
                XLogger.e("section finished:$sectionId")
            }

            override fun onFailure(errorId: Int, error: String?) {
                XLogger.i("code:$errorId,msg:$error")
            }
        })
    }
}
