/*
 * Runs one quiz session: the evaluating extra supplies the ids, the view model loads the quiz
 * list, and the list is sorted by module. For a full session the activity also builds a module
 * menu. A loading fragment stays on screen while the audio is preloaded. When
 * removeLoadingFragment is called, the activity shows one fragment per item, starting at
 * currentIndex. Fragments report scores through submitResult. A true quizSubmitEvent then calls
 * next(), so an item advances only after its result has been submitted. Past the last item, the
 * finish dialog either closes the activity or opens the study log.
 */
package com.belneno.mm.clazz.ai

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zenlenix.BaseApplication
import com.zenlenix.callback.ResultCallback
import com.zenlenix.db.User
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.net.bean.QuizContent
import com.zenlenix.net.request.AiResultRequest
import com.zenlenix.net.response.QuizResponse
import com.zenlenix.rx.RxSchedulers
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R
import com.belneno.mm.section.EvaluatingBean
import com.belneno.mm.viewmodel.AppViewModelFactory
import com.yuri.activity.lib.launcher.ActivityLauncher
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_ai.*
import java.util.concurrent.TimeUnit

class AIActivity : BaseTitleActivity() {
    private var scoreDialog: ScoreDialog? = null
    private var loadingFragment: LoadingFragment? = null
    private var menuAdapter: AiMenuAdapter? = null
    /**
     * Position in quizContentList of the item on screen. Only next() moves it, and always forward.
     */
    private var currentIndex: Int = 0

    private var viewModel: AIViewModel? = null
    private var evaluating: EvaluatingBean? = null
    private var user: User? = null
    private var quizContentList: MutableList<QuizContent>? = null
    private val menuList = mutableListOf<AIMenu>()
    /**
     * These ids stay -1 when the extra or its field is missing. A targetContentId above 0 switches
     * the session to single-item mode.
     */
    private var quizId = -1
    private var courseProductId = -1
    private var babyId = -1
    private var courseId = -1
    private var lessonId = -1
    private var targetContentId = -1
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai)
        setNoTitle()
        setFitSystemWindow(true)
        hideNavigateBar()
        evaluating = intent.getSerializableExtra("evaluating") as EvaluatingBean?
        quizId = evaluating?.quizId?.toInt() ?: -1
        courseProductId = evaluating?.courseProductId ?: -1
        courseId = evaluating?.courseId ?: -1
        lessonId = evaluating?.lessonId ?: -1
        targetContentId = evaluating?.targetQuizContentId ?: -1
        babyId = BaseApplication.getBabyId()
        user = UserDbModel.getUser()
        viewModel = AppViewModelFactory.getInstance(application).create(AIViewModel::class.java)
        observeViewModel(viewModel!!)
        PracticeSoundPlayer.instance?.loadSounds(this)
        menuAdapter = AiMenuAdapter(this)
        recyclerView?.adapter = menuAdapter
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        iv_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The loading fragment goes into dialog_container before the fetch starts, and no quiz
        // fragment appears until removeLoadingFragment runs.
        showLoadingFragment()
        getData()
    }

    override fun onResume() {
        super.onResume()
        hideNavigateBar()
    }

    override fun getData() {
        viewModel?.getQuizList(quizId, courseProductId, babyId)
    }

    /**
     * The index is incremented before the bounds check. For example, with 3 items at index 2 it
     * becomes 3, and since 3 >= 3 the finish dialog opens instead of a fragment. An empty or null
     * list finishes on the first call.
     */
    fun next() {
        currentIndex++
        val size = quizContentList?.size ?: 0
        if (currentIndex >= size) {
            showFinishDialog()
            return
        }
        showCurrentFragment()
    }

    /**
     * Does nothing while the list is missing or empty. A null fragment closes the activity.
     */
    fun showCurrentFragment() {
        val quizContent = quizContentList ?: return
        if (quizContent.isEmpty()) return
        val fragment = getFragment(currentIndex)
        if (fragment == null) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction().replace(R.id.frameContainer, fragment).commit()
    }

    /**
     * Marks the menu entry whose module matches the current item, using its 1-based menu position.
     * It then fills the counter with the item's place within its module. For example, if module
     * "2" holds ids 7, 9 and 11 and the current id is 9, the counter reads "2/3". Type "3" gets
     * the listen-and-pick fragment, and every other type gets the pronounce fragment.
     */
    private fun getFragment(index: Int): BaseAiFragment? {
        val quizCont = quizContentList ?: return null
        val quizContent = quizCont[currentIndex]
        var i = 0
        for (menu in menuList) {
            if (menu.module == quizContent.module) {
                menuAdapter?.setIndex(i + 1, true)
                break
            }
            i++
        }
        val filter = quizContentList?.filter { quizContent.module == it.module }
        var positionInModule = filter?.indexOfFirst { quizContent.id == it.id } ?: 0
        // An id not found in its module (-1) shows as 0 instead of being shifted to 1.
        if (positionInModule >= 0) {
            positionInModule++
        } else {
            positionInModule = 0
        }
        tv_count?.text = "$positionInModule/${filter?.size ?: 0}"
        if ("3" == quizContent.type) {
            return ListenImageFragment.newInstance(index)
        }
        return PronounceFragment.newInstance(index)
    }

    /**
     * Returns null for a missing or empty list or for an index at or past the end. A negative
     * index is not handled here and falls through to get.
     */
    fun getQuizContent(index: Int): QuizContent? {
        if (quizContentList != null && quizContentList!!.isEmpty()) {
            return null
        }
        return if ((quizContentList?.size ?: 0) <= index) {
            null
        } else {
            quizContentList?.get(index)
        }
    }

    /**
     * Same bounds rules as getQuizContent.
     */
    fun getContentAt(index: Int): QuizContent? {
        if (quizContentList != null && quizContentList!!.isEmpty()) {
            return null
        }
        return if ((quizContentList?.size ?: 0) <= index) {
            null
        } else {
            quizContentList?.get(index)
        }
    }

    private fun observeViewModel(viewModel: AIViewModel) {
        viewModel.quizListEvent.observe(this, object : Observer<QuizResponse?> {
            override fun onChanged(t: QuizResponse?) {
                handleQuizListResult(t)
            }
        })
        // A false or null submit result leaves the current item on screen.
        viewModel.quizSubmitEvent.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                if (t == true) {
                    next()
                }
            }
        })
    }

    private fun handleQuizListResult(t: QuizResponse?) {
        // A null response is dropped, so the loading fragment stays up.
        t ?: return
        quizContentList = t.quizContentList
        // Sorts in place by ascending numeric module before any filtering or menu building, so the
        // menu order follows the item order.
        quizContentList?.sortWith(ModuleComparator)
        // A target content id limits the session to that single item and hides the module menu
        if (targetContentId > 0) {
            // The filtered copy replaces the sorted list, so a target id that matches nothing
            // leaves an empty list and showCurrentFragment does nothing.
            quizContentList = quizContentList?.filter { it.id == targetContentId }?.toMutableList()
            recyclerView?.visibility = View.GONE
            tv_count?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.VISIBLE
            tv_count?.visibility = View.VISIBLE
            // Menu indexes are consecutive from 1 and skip absent modules. For example, if only
            // modules "1" and "3" are present, they get indexes 1 and 2.
            var index = 1
            if (true == quizContentList?.any { "1" == it.module }) {
                menuList.add(AIMenu(index, "核心词句跟读", "1"))
                index++
            }
            if (true == quizContentList?.any { "2" == it.module }) {
                menuList.add(AIMenu(index, "听音选词", "2"))
                index++
            }
            if (true == quizContentList?.any { "3" == it.module }) {
                menuList.add(AIMenu(index, "扩展词汇跟读", "3"))
                index++
            }
            if (true == quizContentList?.any { "4" == it.module }) {
                menuList.add(AIMenu(index, "拼读词汇跟读", "4"))
            }
            // Preselects the first menu entry with the flag false, while getFragment later passes
            // true.
            if (menuList.size > 0) {
                menuAdapter?.setIndex(menuList[0].index, false)
            }
            menuAdapter?.setData(menuList)
            menuAdapter?.notifyDataSetChanged()
        }
        // Runs in both single-item and full mode.
        preloadAudio()
    }

    /**
     * Only non-null, non-empty audio URLs are passed to the downloader. Its progress, completion
     * at 100 and errors are forwarded to the loading fragment.
     */
    private fun preloadAudio() {
        val audioUrls = mutableListOf<String>()
        quizContentList?.forEach { content ->
            val audio = content.audio
            if (audio != null && audio.isNotEmpty()) {
                audioUrls.add(audio)
            }
        }
        ExerciseDownloader(this, object : DownloadCallback {
            override fun onError(error: String?) {
                loadingFragment?.showError()
            }

            override fun onProgress(progress: Float) {
                loadingFragment?.setProgress(progress.toInt())
            }

            override fun onComplete() {
                loadingFragment?.setProgress(100)
            }
        }).downloadFiles(audioUrls)
    }

    fun removeLoadingFragment() {
        loadingFragment?.let {
            // commitAllowingStateLoss lets the removal go through even if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // Shows the item at currentIndex, which is 0 on the first call.
        showCurrentFragment()
    }

    private fun showLoadingFragment() {
        loadingFragment = LoadingFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.dialog_container, loadingFragment!!, "loading")
            .commitAllowingStateLoss()
    }

    /**
     * Shows the score, then dismisses it after mill milliseconds on the main thread and runs the
     * optional callback. The timer is kept in disposables so onDestroy can cancel it.
     */
    @SuppressLint("CheckResult")
    fun showAiScoreDialog(score: Int, mill: Long, dismiss: (() -> Unit)?) {
        scoreDialog = ScoreDialog.newBuilder().setScore(score).build()
        scoreDialog?.show(R.id.dialog_container, supportFragmentManager)
        disposables.add(Observable.timer(mill, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMain())
                .subscribe {
                    scoreDialog?.dismissDialog()
                    dismiss?.invoke()
                })
    }

    /**
     * Result 1 closes the activity. Result 2 opens the study log with evaluating only in full
     * mode, then closes. Any other result leaves the dialog's outcome unhandled here.
     */
    private fun showFinishDialog() {
        AiFinishDialog.with().build().setListener(object : ResultCallback<Int> {
            override fun onResult(result: Int?) {
                if (result == 1) {
                    finish()
                }
                if (result == 2) {
                    if (targetContentId == -1) {
                        // Requires evaluating to be non-null, otherwise the !! throws.
                        ActivityLauncher.from(this@AIActivity).target(AIStudyLogActivity::class.java).putExtra("evaluate", evaluating!!).start()
                    }
                    finish()
                }
            }
        }).show(R.id.dialog_container, supportFragmentManager)
    }

    /**
     * Negative accuracy, completion and fluency values are sent as 0, while the score is sent
     * unchanged. user must be non-null. The outcome comes back through quizSubmitEvent.
     */
    fun submitResult(quizContentId: Int, score: Int, accuracyNum: Float, completionNum: Float, fluentNum: Float, audio: String) {
        val childRequest = AiResultRequest()
        childRequest.score = score
        childRequest.accuracyNum = if (accuracyNum < 0) 0f else accuracyNum
        childRequest.completionNum = if (completionNum < 0) 0f else completionNum
        childRequest.fluentNum = if (fluentNum < 0) 0f else fluentNum
        childRequest.audio = audio
        childRequest.babyId = babyId
        childRequest.courseId = courseId
        childRequest.courseProductId = courseProductId
        childRequest.lessonId = lessonId
        childRequest.customerId = user!!.id
        childRequest.quizContentId = quizContentId
        childRequest.quizId = quizId
        childRequest.originalResult = ""
        viewModel?.submitQuizResult2(childRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.cancelRequest()
        // Clearing disposables stops pending score-dialog timers from touching dialogs or
        // callbacks after destruction.
        disposables.clear()
        PracticeSoundPlayer.instance?.release()
    }

    /**
     * Posts to the UI thread so callers on background threads can show a toast.
     */
    fun showToast(msg: String) {
        runOnUiThread(ToastRunnable(msg))
    }
}
