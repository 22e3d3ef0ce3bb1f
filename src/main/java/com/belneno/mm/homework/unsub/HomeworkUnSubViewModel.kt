/*
 * Loads unsubmitted homework for the current baby through the API service and publishes the
 * results into three observable fields. loadCourses fills courseList, and loadHomework fills
 * homeworkList with one page for the chosen course. Both run through the scheduler transformer and
 * the model's observer. Course failures go to errorMessage unless handleResultCode claims the
 * code, while homework failures go to onError.
 */
package com.belneno.mm.homework.unsub

import android.app.Application
import com.zenlenix.BaseApplication
import com.zenlenix.ObservableResponse
import com.zenlenix.callback.HttpCallback
import com.zenlenix.net.ApiResponseFunc
import com.zenlenix.net.ListResponse
import com.zenlenix.net.RetrofitClient
import com.zenlenix.net.api.ApiService
import com.zenlenix.net.bean.HomeworkUnsubmitBean
import com.zenlenix.net.bean.HomeworkUnsubmitCourseBean
import com.zenlenix.net.model.HomeworkHttpModel
import com.zenlenix.rx.RxUtils
import com.belneno.mm.viewmodel.BaseViewModel

/**
 * 未提交作业：先取有未交作业的课程，再按课程分页取作业（每页10条）
 */
class HomeworkUnSubViewModel(application: Application) : BaseViewModel<HomeworkHttpModel>(application) {

    /**
     * Set to each page exactly as it is returned, null included.
     */
    var homeworkList = ObservableResponse<ListResponse<HomeworkUnsubmitBean>>()
    var courseList = ObservableResponse<List<HomeworkUnsubmitCourseBean>>()
    var errorMessage = ObservableResponse<String>()

    private val api = RetrofitClient.getInstance().create(ApiService::class.java)

    init {
        model = HomeworkHttpModel()
    }

    fun loadCourses() {
        // Both requests read the baby id at call time, so a change of baby takes effect on the
        // next call.
        api.homeworkUnsubmitCourses(BaseApplication.getBabyId())
                .map(ApiResponseFunc()).map { it.data }
                .compose(RxUtils.scheduler.transformer())
                .subscribe(model.RxHttpObserver(object : HttpCallback<List<HomeworkUnsubmitCourseBean>>() {
                    override fun onSuccess(data: List<HomeworkUnsubmitCourseBean>?) {
                        // 没有课程时发送 null，页面显示“全部已提交”
                        courseList.value = if (data.isNullOrEmpty()) null else data
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        if (!handleResultCode(code)) {
                            errorMessage.value = msg
                        }
                    }
                }))
    }

    fun loadHomework(page: Int, sort: String, course: HomeworkUnsubmitCourseBean?) {
        // A null course sends id 0, and the sort string is passed through unchanged.
        api.homeworkUnsubmitList(BaseApplication.getBabyId(), course?.courseProductId ?: 0, page, 10, sort)
                .map(ApiResponseFunc()).map { it.data }
                .compose(RxUtils.scheduler.transformer())
                .subscribe(model.RxHttpObserver(object : HttpCallback<ListResponse<HomeworkUnsubmitBean>>() {
                    override fun onSuccess(data: ListResponse<HomeworkUnsubmitBean>?) {
                        homeworkList.value = data
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        onError(code, msg)
                    }
                }))
    }
}
