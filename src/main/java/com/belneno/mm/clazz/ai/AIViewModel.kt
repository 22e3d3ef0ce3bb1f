/*
 * Loads a quiz list, submits a quiz result and fetches a quiz evaluation through the shared
 * HttpModel. Each call publishes a successful response into its own ObservableResponse field,
 * which screens observe. Every failure goes to the inherited onError instead, so none of the three
 * fields changes on failure. The model is assigned in init, before any fetch method can use it.
 */
package com.belneno.mm.clazz.ai

import android.app.Application
import com.zenlenix.ObservableResponse
import com.zenlenix.callback.HttpCallback
import com.zenlenix.net.model.HttpModel
import com.zenlenix.net.request.AiResultRequest
import com.zenlenix.net.response.QuizResponse
import com.zenlenix.net.response.QuizResultResponse
import com.belneno.mm.viewmodel.BaseViewModel

/**
 * AI 练习相关 ViewModel
 */
class AIViewModel(application: Application) : BaseViewModel<HttpModel>(application) {

    /**
     * The list, submit and result fields each hold only the latest successful value of their
     * request, and are replaced on every success.
     */
    var quizListEvent = ObservableResponse<QuizResponse>()
    var quizSubmitEvent = ObservableResponse<Boolean>()
    var quizResult = ObservableResponse<QuizResultResponse>()

    init {
        // Every fetch method dereferences model, so it has to be set here, at construction.
        model = HttpModel.getInstance()
    }

    fun getQuizList(quizId: Int, courseProductId: Int, babyId: Int) {
        model.getAIQuizList(quizId, courseProductId, babyId, object : HttpCallback<QuizResponse>() {
            override fun onSuccess(data: QuizResponse?) {
                // The value is assigned even when data is null, so observers must check for null
                // themselves.
                quizListEvent.value = data
            }

            override fun onFailure(errorId: Int, error: String?) {
                // Failures take the shared error path instead of updating quizListEvent, so
                // observers of that field only see successes.
                onError(errorId, error)
            }
        })
    }

    fun submitQuizResult2(param: AiResultRequest) {
        model.submitQuizResult(param, object : HttpCallback<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                // The Boolean from the server is passed on unchanged, including null.
                quizSubmitEvent.value = data
            }

            override fun onFailure(errorId: Int, error: String?) {
                onError(errorId, error)
            }
        })
    }

    /**
     * 获取quiz评测结果
     */
    fun loadQuizResult(babyId: Int, courseId: Int, courseProductId: Int, lessonId: Int, quizId: Int) {
        // The arguments are reordered to match getAIQuizResult's signature: quizId first, then
        // courseId, courseProductId, babyId, lessonId.
        model.getAIQuizResult(quizId, courseId, courseProductId, babyId, lessonId, object : HttpCallback<QuizResultResponse>() {
            override fun onSuccess(t: QuizResultResponse?) {
                // As with the other fields, a null result is published as is.
                quizResult.value = t
            }

            override fun onFailure(errorId: Int, error: String?) {
                onError(errorId, error)
            }
        })
    }

}
