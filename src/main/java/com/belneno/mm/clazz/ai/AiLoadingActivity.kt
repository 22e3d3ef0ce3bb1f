/*
 * Shows a loading screen that reads an EvaluatingBean from the intent and requests its quiz
 * content through AIViewModel. It then downloads every non-empty audio file with
 * ExerciseDownloader. Download progress, completion and errors are forwarded to the
 * LoadingFragment. onResult then hands the quiz list and the bean to AIActivity and closes this
 * screen. onResult relies on a non-null quiz list having arrived first.
 */
package com.belneno.mm.clazz.ai

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.BaseApplication
import com.zenlenix.net.bean.QuizContent
import com.zenlenix.net.response.QuizResponse
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R
import com.belneno.mm.section.EvaluatingBean
import com.belneno.mm.viewmodel.AppViewModelFactory
import com.yuri.activity.lib.launcher.ActivityLauncher
import java.io.Serializable

/**
 *   Ai 加载Activity
 */
class AiLoadingActivity : BaseTitleActivity() {
    /**
     * Keeping the fragment in mLoadingFragment lets the download callbacks update it. They use
     * safe calls, so updates are dropped while it is null.
     */
    override fun createFragment(): Fragment {
        return LoadingFragment().also {
            mLoadingFragment = it
        }
    }

    private var mViewModel: AIViewModel? = null
    private var mLoadingFragment: LoadingFragment? = null
    private var mEvaluating: EvaluatingBean? = null
    private var mQuizContentList: List<QuizContent>? = null

    /**
     * -1 marks an id missing from the intent, and it is sent to the request unchanged.
     */
    private var mQuizId: Int = -1
    private var mCourseProductId: Int = -1
    private var mBabyId: Int = -1
    private var mCourseId: Int = -1
    private var mLessonId: Int = -1
    private var mTargetContentId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry)
        hideNavigateBar()
        setFitSystemWindow(true)
        mEvaluating = intent.getSerializableExtra("evaluating") as EvaluatingBean?
        mQuizId = mEvaluating?.quizId?.toInt() ?: -1
        mCourseProductId = mEvaluating?.courseProductId ?: -1
        mCourseId = mEvaluating?.courseId ?: -1
        mLessonId = mEvaluating?.lessonId ?: -1
        mTargetContentId = mEvaluating?.targetQuizContentId ?: -1

        // The baby id comes from application state, not from the intent.
        mBabyId = BaseApplication.getBabyId()
        mViewModel = AppViewModelFactory.getInstance(application).create(AIViewModel::class.java)
        // The observer is attached before getData() sends the request.
        observeViewModel(mViewModel!!)
        getData()
    }

    override fun getData() {
        mViewModel?.getQuizList(mQuizId, mCourseProductId, mBabyId)
    }

    private fun observeViewModel(viewModel: AIViewModel) {
        viewModel.quizListEvent.observe(this, Observer {
            handleQuizListResult(it)
        })
    }

    private fun startDownload() {
        val list = mutableListOf<String>()
        // Null or empty audio entries are skipped. For example, three contents with one empty
        // audio give a two-item list.
        mQuizContentList?.forEach {
            val audio = it.audio
            if (!audio.isNullOrEmpty()) {
                list.add(audio)
            }
        }
        ExerciseDownloader(this, object : DownloadCallback {
            override fun onProgress(progress: Float) {
                // Progress is truncated, so 42.7 becomes 42.
                mLoadingFragment?.setProgress(progress.toInt())
            }

            override fun onComplete() {
                // Completion forces 100 whatever the last reported progress was.
                mLoadingFragment?.setProgress(100)
            }

            override fun onError(error: String?) {
                mLoadingFragment?.showError()
            }
        }).downloadFiles(list)
    }

    private fun handleQuizListResult(response: QuizResponse?) {
        // A null response is ignored, so no download starts and the fragment keeps its current
        // state.
        if (response == null) return
        mQuizContentList = response.quizContentList
        startDownload()
    }

    /**
     * Both !! assume a non-null response and a bean in the intent; otherwise this throws. The list
     * is sent as an array to pass it as Serializable. finish() removes the loading screen so Back
     * does not return to it.
     */
    fun onResult() {
        ActivityLauncher.from(this)
            .target(AIActivity::class.java)
            .putExtra("list", mQuizContentList!!.toTypedArray() as Serializable)
            .putExtra("evaluating", mEvaluating!! as Serializable)
            .start()
        finish()
    }

}
