/*
 * Shows one lesson's units as a horizontal list grouped by weekday, over a parallax background,
 * with a one-time guide overlay and a bouncing hand that points at the next unfinished unit.
 * onCreateView binds the view model and the click Presenter and registers the observers.
 * onActivityCreated wires the adapter callbacks and calls getData. Each section-list response is
 * regrouped by day, turned into pixel scroll offsets, and written back into the shared
 * SectionParam, whose ids every later request and picker result reads or rewrites. Child screens
 * opened for a result trigger a reload and set resultCode, which is handed back when the screen
 * closes.
 */
package com.belneno.mm.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.app.Activity
import com.zenlenix.BaseApplication
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.bean.SectionBean
import com.zenlenix.net.bean.ToolBean
import com.zenlenix.net.response.LessonPosterStatusResponse
import com.zenlenix.net.response.SectionListResponse
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.clazz.ClassDetailActivity
import com.belneno.mm.clazz.ai.AIActivity
import com.belneno.mm.clazz.ai.AIStudyLogActivity
import com.belneno.mm.event.AddHomeworkEvent
import com.belneno.mm.event.AiMiniProgranEvent
import com.belneno.mm.event.PosterShareEvent
import com.belneno.mm.event.SectionItemEvent
import com.belneno.mm.event.SectionNextEvent
import com.belneno.mm.event.SectionStudyProcessEvent
import com.belneno.mm.event.SectionToolsEvent
import com.belneno.mm.homework.HomeworkAddActivity
import com.belneno.mm.homework.detail.HomeworkDetailActivity
import com.belneno.mm.lesson.LessonListActivity
import com.belneno.mm.lesson.LessonListFragment
import com.belneno.mm.level.LevelListActivity
import com.belneno.mm.level.LevelListFragment
import com.belneno.mm.music.PlayerActivity
import com.belneno.mm.activity.BundleUtils
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.SectionListFragmentBinding
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.xlog.XLogger
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_section_list.*
import java.io.Serializable

/**
 * 课程 单元
 */
class SectionListFragment : BaseFragment(), IBaseViewModel<SectionViewModel> {
    /**
     * Set in onCreateView; every method that touches views or the view model relies on it having
     * run first.
     */
    private lateinit var dataBinding: SectionListFragmentBinding
    /**
     * Filled from the arguments in onCreate, then rewritten by list responses and by the lesson
     * and level pickers; each load reads its course, product and lesson ids from here.
     */
    private lateinit var param: SectionParam

    private var activity: SectionListActivity? = null
    private var adapter: SectionListAdapter? = null
    /**
     * Pixel distance from the list start to the latest section, clamped at 0; recomputed on each
     * list response.
     */
    private var latestOffset: Int = 0
    /**
     * Pixel distance from the list start to the first unfinished item, or 0 when nothing is
     * unfinished.
     */
    private var unfinishedOffset: Int = 0
    private var isPlayingAnimation: Boolean = false
    /**
     * Running sum of scroll dx since the last list response reset it to 0, so an absolute offset
     * minus this value gives the relative scroll still needed.
     */
    private var scrollX: Int = 0
    /**
     * Starts as canceled and becomes RESULT_OK once a child screen reports success or a poster is
     * shared; it is sent back with the extras on exit.
     */
    private var resultCode = Activity.RESULT_CANCELED
    private var evaluatingData: EvaluatingBean? = null
    private var isGotoQuiz: Boolean = false
    /**
     * True while a quiz-result request is pending; further mini-program taps are ignored until
     * handleQuizResult clears it.
     */
    private var hasQuizResult: Boolean = false
    /**
     * Lazily set to 150dp in pixels the first time the hand hint is shown; -1 means not yet
     * computed.
     */
    private var defaultHandMarginStart: Int = -1
    private var babyId: Int = -1

    /**
     * Index of the day group holding the latest section, or -1; it controls the "lately" button
     * and the delayed first scroll.
     */
    private var latestPosition: Int = -1
    private var unfinishedPosition: Int = -1
    /**
     * Both are taken from each list response; while canNext is false, the next-unit action shows
     * nextMessage instead of loading.
     */
    private var canNext: Boolean = true
    private var nextMessage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // param is only assigned when arguments exist, so the fragment must be built with a bundle
        // (see newInstance) or the first read of param throws.
        arguments?.let {
            param = BundleUtils.getSectionParam(arguments)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a SectionListActivity; dialogs and
        // sheets are routed through this reference.
        activity = context as SectionListActivity?
    }

    override fun onDetach() {
        super.onDetach()
        XLogger.e()
        activity = null
        // Pending requests are cancelled so that late responses do not reach a detached fragment.
        dataBinding.viewModel?.cancelRequest()
        clearAnimation()
    }

    override fun onPause() {
        super.onPause()
        // The hand hint is stopped whenever the screen leaves the foreground.
        clearAnimation()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_section_list, container, false)
        dataBinding = SectionListFragmentBinding.bind(view)
        dataBinding.viewModel = getViewModel()
        dataBinding.sectionListener = Presenter()
        // Observers are registered here, before onActivityCreated issues the first request, so the
        // first response cannot be missed.
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(dataBinding.rootLayout)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        dataBinding.sectionList.layoutManager = layoutManager
        // Each horizontal scroll both accumulates scrollX and moves the background by a fraction
        // of dx.
        dataBinding.sectionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollX += dx
                scrollBackground(dx)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any drag or fling that starts while the hand hint plays dismisses it.
                if (isPlayingAnimation && !newState.equals(RecyclerView.SCROLL_STATE_IDLE)) {
                    clearAnimation()
                }
            }
        })

        tv_section_headset.visibility = View.VISIBLE

        // The level picker stays INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (param.showLevel()) {
            tv_section_level_choose.visibility = View.VISIBLE
        } else {
            tv_section_level_choose.visibility = View.INVISIBLE
        }

        // The guide is shown in two steps: the first tap swaps the lesson hint for the level hint,
        // and the second hides the overlay. The preference is written only after the second tap,
        // so leaving midway shows the guide again.
        val hasShow = PrefsUtil.get(context, "key_section_guide", false)
        if (hasShow) {
            fl_section_guide.visibility = View.GONE
        } else {
            fl_section_guide.visibility = View.VISIBLE
            iv_section_guide_lesson.visibility = View.VISIBLE
            iv_section_guide_level.visibility = View.GONE
            fl_section_guide.setOnClickListener {
                if (iv_section_guide_lesson.visibility == View.VISIBLE) {
                    iv_section_guide_lesson.visibility = View.GONE
                    iv_section_guide_level.visibility = View.VISIBLE
                } else if (iv_section_guide_level.visibility == View.VISIBLE) {
                    iv_section_guide_level.visibility = View.GONE
                    fl_section_guide.visibility = View.GONE
                    PrefsUtil.put(context, "key_section_guide", true)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUIData()
        loadBackgroundImage()

        // The adapter is created only after the view exists; until then adapter is null and the
        // safe calls in the observers do nothing.
        adapter = SectionListAdapter(context)
        dataBinding.sectionList.adapter = adapter
        adapter?.setMiniProgramListener(object : SectionListAdapter.MiniProgramListener {
            @SuppressLint("CheckResult")
            override fun onMiniProgramClick(event: AiMiniProgranEvent) {
                clearAnimation()
                // The evaluation data is rebuilt on every tap, even when the hasQuizResult guard
                // then drops the request, so the newest tapped quiz is what gets launched.
                val data = EvaluatingBean()
                data.quizId = event.quizRes.id.toString()
                data.babyId = babyId
                data.courseId = param.courseId
                data.courseProductId = param.courseProductId
                data.lessonId = param.lessonId
                data.targetQuizContentId = -1
                evaluatingData = data

                // This guard prevents a second loadQuizResult while one is pending;
                // handleQuizResult resets the flag.
                if (hasQuizResult) return
                hasQuizResult = true
                hideLoading()
                dataBinding.viewModel?.loadQuizResult(babyId, param.courseId, param.courseProductId, param.lessonId, event.quizRes.id)
            }

            override fun onPosterLocked() {
                showNextUnitDialog()
            }
        })
        adapter?.setSectionListener(object : SectionEventListener {
            override fun onAddHomeworkEvent(event: AddHomeworkEvent) {
                onAddHomework(event)
            }

            override fun onSectionItemEvent(event: SectionItemEvent) {
                onSectionItemClick(event)
            }

            override fun onSectionStudyProcessEvent(event: SectionStudyProcessEvent) {
                onSectionStudyProcess(event)
            }

            override fun onSectionToolsEvent(event: SectionToolsEvent) {
                onSectionTools(event)
            }

            override fun onPosterShareEvent(event: PosterShareEvent) {
                onPosterShare(event)
            }

            override fun onSectionNextEvent(event: SectionNextEvent) {
                onSectionNext(event)
            }

        })
        // babyId must be read before any quiz tap can build evaluation data.
        babyId = BaseApplication.getBabyId()
        getData()
    }

    override fun onResume() {
        super.onResume()
        XLogger.e("onResume..")
    }

    private fun updateListAndPosterState() {
        hideLoading()
        // Reloads the list and the poster state without the blocking loading overlay.
        dataBinding.viewModel?.loadSectionList(param.courseId, param.courseProductId, param.lessonId)
        dataBinding.viewModel?.loadPosterStatus(param.courseId, param.courseProductId, param.lessonId)
    }

    fun refresh() {
        getData()
    }

    fun updatePosterStatus() {
        dataBinding.viewModel?.loadPosterStatus(param.courseId, param.courseProductId, param.lessonId)
    }

    override fun getData() {
        // Shows a cancellable loading view and requests the lesson; results arrive through the
        // observers registered in subscribeToNavigationChanges.
        showLoading("加载中...", true)
        dataBinding.viewModel?.loadSection(param.courseId, param.courseProductId, param.lessonId)
    }

    private fun setUIData() {
        tv_section_lesson_choose?.text = param.lessonName
        if (param.showLevel()) {
            XLogger.e("levelName:${param.levelName}")
            tv_section_level_choose?.text = param.levelName
        } else {
            tv_section_level_choose?.text = ""
        }
        // The "lately" shortcut is only shown when the last computed list contained a latest
        // section.
        if (latestPosition == -1) {
            tv_section_lately?.visibility = View.GONE
        } else {
            tv_section_lately?.visibility = View.VISIBLE
        }
    }

    private fun showAwardDialog() {
        // The reward dialog applies only to product type "4", and only when the lesson is unlocked
        // and the reward is not yet claimed.
        if ("4" != param.courseProductType) return

        XLogger.e("unlock:${param.unlock},isAwward:${param.isAward}")
        if (param.unlock && !param.isAward) {
            // The key is per lesson, so the dialog appears at most once for each lessonId; the
            // flag is stored before showing it.
            val key = "key_lesson_award_dialog_${param.lessonId}"
            val shown = PrefsUtil.get(context, key, false)
            XLogger.e("show:${shown}")
            if (!shown) {
                PrefsUtil.put(context, key, true)
                activity?.showRewardDialog(param.money)
            }
        }
    }

    private fun loadBackgroundImage() {
        val assets = resources.assets
        // The background is decoded from a bundled asset each time the activity is created.
        val istream = assets.open("bg_section.jpg")
        dataBinding.bigImageView.setImage(istream)
    }

    /**
     * The background moves at 0.3 of the list's speed; for example, dx 10 gives 3, while dx 3
     * truncates to 0.
     */
    private fun scrollBackground(dx: Int) {
        //以dx为因子来计算背景图的滑动距离
        dataBinding.bigImageView.setScrollOffset((dx * 0.3).toInt())
    }

    fun onSectionItemClick(event: SectionItemEvent) {
        // The click is dropped with a toast when the section is locked or not yet started.
        if (!canView(event.sectionBean, false)) return

        gotoClassDetail(event.sectionBean.id)
    }

    fun gotoClassDetail(sectionId: Int) {
        // The course, product, lesson and section ids are passed to the detail screen. Only an OK
        // result reloads the list and poster and marks resultCode OK.
        ActivityLauncher
                .from(context!!)
                .target(ClassDetailActivity::class.java)
                .putExtra("extra_course_id", param.courseId)
                .putExtra("extra_course_product_id", param.courseProductId)
                .putExtra("extra_lesson_id", param.lessonId)
                .putExtra("extra_section_id", sectionId)
                .startForResult()
                .filter(ResultOkFilter())
                .subscribe(object : ResultObserver() {
                    override fun onNext(activityResultInfo: ActivityResult) {
                        resultCode = Activity.RESULT_OK
                        hideLoading()
                        dataBinding.viewModel?.loadSectionList(param.courseId, param.courseProductId, param.lessonId)
                        dataBinding.viewModel?.loadPosterStatus(param.courseId, param.courseProductId, param.lessonId)
                    }
                })
    }

    fun onPosterShare(event: PosterShareEvent) {
        XLogger.e("status:${event.status}")
        // Only status 1 opens the share sheet; sharing counts as a change the caller should see.
        if (event.status == 1) {
            activity?.showShareFragment(param)
            resultCode = Activity.RESULT_OK
        }
    }

    fun onSectionStudyProcess(event: SectionStudyProcessEvent) {
        XLogger.e("sectionId：${event.sectionBean.id}")
        if (!canView(event.sectionBean, true)) return
        showStudyProcessDialog(event.sectionBean.id)
    }

    /**
     * A section cannot be viewed if it is not purchased, or if it is a type "0" or "1" product
     * whose startDate is still in the future. Otherwise a progress dialog opens and the section
     * status is requested, with includeUnlock passed through.
     */
    private fun canView(data: SectionBean, includeUnlock: Boolean): Boolean {
        var msg: String? = null
        if (!data.canAccess()) {
            msg = "购买课程后即可上课哦~"
        } else if ("0" == param.courseProductType
                || "1" == param.courseProductType) {
            //类型 0、1 需到开课时间才可上课
            val curTime = System.currentTimeMillis()
            // startDate is compared against the device clock in milliseconds.
            if (data.startDate > curTime) {
                msg = "还未到开课时间，请耐心等待~"
            }
        }
        if (msg != null) {
            ToastUtils.show(msg)
            return false
        }
        showProgressDialog("精彩课程马上开始...")
        dataBinding.viewModel?.loadSectionStatus(data.id, param.courseId, param.courseProductId, param.lessonId, includeUnlock)
        return false
    }

    fun onSectionNext(event: SectionNextEvent) {
        // When the current unit is not fully finished, the dialog's button scrolls to the first
        // unfinished item instead of loading the next lesson.
        if (!canNext) {
            showNextUnitDialog()
            return
        }
        dataBinding.viewModel?.getNextLesson(param.lessonId)
    }

    private fun showNextUnitDialog() {
        showDialog(nextMessage, "好的", View.OnClickListener {
            scrollToUnfinished()
        })
    }

    fun onSectionTools(event: SectionToolsEvent) {
        XLogger.e()
        showToolsDialog(event.toolList)
    }

    fun onAddHomework(event: AddHomeworkEvent) {
        // The baby id is read fresh from the application here, not taken from the cached babyId
        // field.
        val extras = Bundle()
        extras.putInt("extra_section_id", event.sectionBean.id)
        extras.putInt("extra_course_product_id", param.courseProductId)
        extras.putString("extra_section_name", event.sectionBean.name)
        extras.putInt("extra_baby_id", BaseApplication.getBabyId())
        ActivityLauncher
                .from(this)
                .target(HomeworkAddActivity::class.java)
                .putExtras(extras)
                .startForResult()
                .filter(ResultOkFilter())
                .subscribe(object : ResultObserver() {
                    override fun onNext(activityResultInfo: ActivityResult) {
                        hideLoading()
                        dataBinding.viewModel?.loadSectionList(param.courseId, param.courseProductId, param.lessonId)
                        dataBinding.viewModel?.loadPosterStatus(param.courseId, param.courseProductId, param.lessonId)
                        // A missing result intent or extra falls back to homework id 0. The detail
                        // screen opens right after the reload is requested.
                        val homeworkId: Int = activityResultInfo.data?.getIntExtra("homeworkId", 0) ?: 0
                        getActivity()?.let {
                            ActivityLauncher.from(it).target(HomeworkDetailActivity::class.java)
                                    .putExtra("extra_baby_id", BaseApplication.getBabyId())
                                    .putExtra("homeworkId", homeworkId)
                                    .start()
                        }
                    }
                })
    }

    fun onKeyBack() {
        // These extras match the back button in Presenter, so both exits return the same data.
        val data = Intent()
        data.putExtra("extra_course_id", param.courseId)
        data.putExtra("extra_course_product_id", param.courseProductId)
        data.putExtra("extra_course_product_type", param.courseProductType)
        data.putExtra("extra_course_index_id", param.courseIndexId)
        data.putExtra("extra_level", param.levelName)
        getActivity()?.setResult(resultCode, data)
        getActivity()?.finish()
    }

    fun refreshScholarship() {
        XLogger.e()
        // This marks the scholarship as claimed locally, so the award dialog and adapter stop
        // offering it without a reload.
        param.isAward = true
        adapter?.setRewardClaimed(true)
    }

    fun showStudyProcessDialog(sectionId: Int) {
        activity?.showStudyProcessFragment(sectionId, param)
    }

    private fun showToolsDialog(list: List<ToolBean>) {
        activity?.showToolsFragment(list)
    }

    /*
     * 滚动至最近一次完成的单元
     */
    private fun scrollToLatest() {
        // The scroll amount is relative to the current position; for example, latestOffset 1200
        // and scrollX 500 give smoothScrollBy(700).
        val offset = latestOffset - scrollX
        XLogger.e("latestOffset:${latestOffset},scrollX:${scrollX},offset:${offset}")
        dataBinding.sectionList.smoothScrollBy(offset, 0)
    }

    /*
     * 滚动至第一次未完成的单元
     */
    private fun scrollToUnfinished() {
        val offset = unfinishedOffset - scrollX
        // The hand sits where the target will appear after scrolling: with unfinishedOffset 900
        // and scrollX 300, moveTo and offset are both 600. If the target is already behind, for
        // example scrollX 1000, moveTo is 0, so the default 150dp margin is used while the list
        // scrolls back by 100.
        val moveTo = if (scrollX < unfinishedOffset) unfinishedOffset - scrollX else 0
        XLogger.e("小手要移动的位置  mUnfinishedOffset $unfinishedOffset mScrollX $scrollX")

        dataBinding.handTipImage?.visibility = View.VISIBLE
        if (defaultHandMarginStart == -1) {
            defaultHandMarginStart = DensityUtils.dp2px(activity, 150f)
        }
        // The margin is in pixels because unfinishedOffset is already converted from dp.
        if (moveTo != 0) {
            val params = dataBinding.handTipImage?.layoutParams as ConstraintLayout.LayoutParams?
            params?.marginStart = moveTo
            dataBinding.handTipImage?.layoutParams = params
        } else {
            val params = dataBinding.handTipImage?.layoutParams as ConstraintLayout.LayoutParams?
            params?.marginStart = defaultHandMarginStart
            dataBinding.handTipImage?.layoutParams = params
        }
        // The jump is immediate (scrollBy), unlike the smooth scroll in scrollToLatest, so the
        // hand position matches at once.
        dataBinding.sectionList.scrollBy(offset, 0)
        //小手动画
        isPlayingAnimation = true
        // The flag is set before the animation starts so that clearAnimation and the scroll
        // listener can stop it.
        activity?.let {
            val animation = AnimationUtils.loadAnimation(it, R.anim.shake_y)
            dataBinding.handTipImage.startAnimation(animation)
        }
    }

    private fun clearAnimation() {
        // Calling this is a no-op unless the hint is playing; it stops the animation and hides the
        // hand.
        if (isPlayingAnimation) {
            isPlayingAnimation = false
            dataBinding.handTipImage?.clearAnimation()
            dataBinding.handTipImage?.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /*
     * 基本参数
     */
    class SectionParam : Serializable {
        /**
         * The ids default to 0, and a lesson or level picker result with missing extras also
         * writes 0.
         */
        var courseId: Int = 0
        var courseProductId: Int = 0
        var courseProductType: String? = null

        var courseIndexId: Int = 0
        var levelName: String? = ""

        var lessonId: Int = 0
        var lessonName: String? = ""

        var goodsId: Int = 0
        var money: Int = 0

        /**
         * Recomputed from each list response: most product types are always unlocked, type "4"
         * copies the server flag, and other types keep the previous value.
         */
        var unlock: Boolean = false
        var isAward: Boolean = false
        var fromLesson: Boolean = false
        var isFree: Boolean = false

        /**
         * The level picker only makes sense when the lesson belongs to a course index, meaning an
         * id greater than 0.
         */
        fun showLevel(): Boolean {
            return courseIndexId > 0
        }
    }

    /*
     * 界面事件处理
     */
    inner class Presenter {

        /**
         * Rapid repeated clicks are dropped before the view id is checked.
         */
        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) {
                return
            }
            when (view.id) {
                R.id.imageView2 -> {
                    //返回
                    val data = Intent()
                    data.putExtra("extra_course_id", param.courseId)
                    data.putExtra("extra_course_product_id", param.courseProductId)
                    data.putExtra("extra_course_product_type", param.courseProductType)
                    data.putExtra("extra_course_index_id", param.courseIndexId)
                    data.putExtra("extra_level", param.levelName)
                    getActivity()?.setResult(resultCode, data)
                    getActivity()?.finish()
                }

                R.id.tv_section_headset -> {
                    ActivityLauncher.from(context!!)
                            .target(PlayerActivity::class.java)
                            .putExtra("extra_course_id", param.courseId)
                            .putExtra("extra_course_product_id", param.courseProductId)
                            .start()
                }
                R.id.tv_section_study_target -> {
                    activity?.showStudyTargetDialog(param)
                }
                R.id.tv_section_lately -> {
                    scrollToLatest()
                }
                R.id.tv_section_lesson_choose -> {
                    // The lesson list is opened in selection mode for the current course and
                    // level.
                    val lessonParam = LessonListFragment.LessonListParam()
                    lessonParam.courseId = param.courseId
                    lessonParam.courseProductId = param.courseProductId
                    lessonParam.courseProductType = param.courseProductType
                    lessonParam.levelName = param.levelName ?: ""
                    lessonParam.courseIndexId = param.courseIndexId
                    lessonParam.fromLesson = true
                    lessonParam.isFree = true
                    ActivityLauncher
                            .from(this@SectionListFragment)
                            .target(LessonListActivity::class.java)
                            .putExtras(BundleUtils.getLessonBundle(lessonParam))
                            .startForResult()
                            .filter(ResultOkFilter())
                            .subscribe(object : ResultObserver() {
                                override fun onNext(activityResultInfo: ActivityResult) {
                                    val lessonId = activityResultInfo.data?.getIntExtra("extra_lesson_id", 0) ?: 0
                                    val courseIndexId = activityResultInfo.data?.getIntExtra("extra_course_index_id", 0) ?: 0
                                    XLogger.e("lessonId:${lessonId}  courseIndexId:${courseIndexId}")
                                    // Picking the lesson already shown does nothing. Otherwise
                                    // only the lesson and course index are replaced before
                                    // reloading.
                                    if (lessonId == param.lessonId) return
                                    param.lessonId = lessonId
                                    param.courseIndexId = courseIndexId
                                    setUIData()
                                    getData()
                                }
                            })
                }
                R.id.tv_section_level_choose -> {
                    val levelParam = LevelListFragment.LevelParam()
                    levelParam.courseIndexId = param.courseIndexId
                    levelParam.fromLesson = true
                    ActivityLauncher
                            .from(this@SectionListFragment)
                            .target(LevelListActivity::class.java)
                            .putExtras(BundleUtils.getLevelBundle(levelParam))
                            .startForResult()
                            .filter(ResultOkFilter())
                            .subscribe(object : ResultObserver() {
                                override fun onNext(activityResultInfo: ActivityResult) {
                                    XLogger.e("level choose result ok")
                                    val data = activityResultInfo.data
                                    val courseId = data?.getIntExtra("extra_course_id", 0) ?: 0
                                    val lessonId = data?.getIntExtra("extra_lesson_id", 0) ?: 0
                                    // The reload is skipped only when both the course and the
                                    // lesson are unchanged. Missing extras become 0 or an empty
                                    // level name.
                                    if (courseId == param.courseId && lessonId == param.lessonId) return
                                    param.courseId = courseId
                                    param.courseProductId = data?.getIntExtra("extra_course_product_id", 0) ?: 0
                                    param.courseProductType = data?.getStringExtra("extra_course_product_type")
                                    param.levelName = data?.getStringExtra("extra_level") ?: ""
                                    param.lessonId = lessonId
                                    XLogger.e("courseId:${param.courseId},courseProductId:${param.courseProductId},courseProductType:${param.courseProductType},levelName:${param.levelName},lessonId:${lessonId}")
                                    getData()
                                }
                            })
                }
                else -> {

                }
            }
        }
    }

    /**
     * Registers every LiveData observer against this fragment's lifecycle, so updates stop once
     * the fragment is destroyed.
     */
    override fun subscribeToNavigationChanges(viewModel: SectionViewModel) {
        // 获取单元列表
        viewModel.sectionList.observe(this, Observer<SectionListResponse> { response ->
            hideLoading()
            // isAdded guards against a response arriving after the fragment has left its activity.
            if (response?.list != null && isAdded) {
                XLogger.e("-------------- 计算 偏移量 ------------------------")
                // A missing server message falls back to a default prompt. canNext is true only
                // for the exact string "1".
                nextMessage = response.isCanNextDayMsg ?: "本单元还有课程未完成，快去看看吧！"
                canNext = response.isCanNextDay == "1"
                adapter?.setAllFinished(canNext)
                var latestDpOffset = 0
                var unfinishedDpOffset = 0
                var quizRes: SectionBean.QuizResBean? = null
                val array: SparseArray<SectionDay> = SparseArray()
                // Entries with dayOfTheWeek 0 are not placed in any day group. A type "2" entry
                // among them becomes the closing review quiz, with its progress copied over; if
                // there are several, the last one wins.
                for (data in response.list) {
                    if (data.dayOfTheWeek == 0) {
                        if ("2" == data.contentType) {
                            quizRes = data.quizRes
                            quizRes.process = data.process
                        }
                        continue
                    }
                    // Sections are bucketed by weekday, keeping the order they arrived in within
                    // each day.
                    var sectionDay: SectionDay? = array.get(data.dayOfTheWeek)
                    if (sectionDay == null) {
                        sectionDay = SectionDay()
                        sectionDay.day = data.dayOfTheWeek
                        array.put(data.dayOfTheWeek, sectionDay)
                    }
                    sectionDay.addSection(data)
                }
                val sectionList: MutableList<SectionDay> = arrayListOf()
                // SparseArray iterates keys in ascending order, so day groups come out sorted by
                // weekday whatever the response order.
                for (i in 0 until array.size()) {
                    val sectionDay = array.valueAt(i)
                    sectionList.add(sectionDay)
                }

                param.money = response.money
                param.isAward = response.isGetAward
                // The unlock rules are applied before the adapter and award dialog read
                // param.unlock.
                when (response.courseProductType) {
                    "0",
                    "1",
                    "2",
                    "3",
                    "5",
                    "6" -> {
                        param.unlock = true
                    }
                    "4" -> {
                        param.unlock = response.unlock
                    }
                }
                XLogger.e("courseProductType:${response.courseProductType},unlock:${param.unlock}")
                param.lessonName = response.lessonName
                param.levelName = response.levelName ?: ""
                param.goodsId = response.goodsId
                param.courseProductType = response.courseProductType
                param.isFree = response.isFree

                // The second setData overload passes the reward and unlock state along with the
                // grouped days; one notifyDataSetChanged then redraws everything.
                adapter?.let {
                    it.setData(sectionList)
                    it.setQuiz(quizRes)
                    it.setData(param.money, param.isAward, param.unlock, param.courseProductType)
                    it.setPurchaseRequired(response.isFree)
                    it.notifyDataSetChanged()
                }
                // scrollX is reset here because the list is sent back to position 0 further down.
                var isLatestScrolled = false
                latestPosition = -1
                unfinishedOffset = 0
                scrollX = 0
                // Each card is 164dp wide plus a 16dp gap, a section with homework adds a second
                // card, and each finished day adds 32dp. For example, if day 1 has a plain section
                // and a section with homework, and the latest section opens day 2, the offset is
                // 180 + 360 + 32 = 572dp.
                for (i in sectionList.indices) {
                    val data: SectionDay = sectionList[i]
                    for (section: SectionBean in data.sections) {
                        if (section.latestSection == true) {
                            latestPosition = i
                            isLatestScrolled = true
                            break
                        }
                        latestDpOffset += 164 + 16
                        if (section.hasHomework()) {
                            latestDpOffset += 164 + 16
                        }
                    }
                    if (isLatestScrolled) {
                        break
                    } else {
                        latestDpOffset += 16 + 16
                    }
                }
                // The dp total is converted to pixels and then pulled back by 400px so the target
                // is not flush left. The result is clamped at 0, and with no latest section it is
                // 0.
                latestOffset = if (isLatestScrolled) {
                    DensityUtils.dp2px(context, latestDpOffset.toFloat())
                } else 0
                latestOffset = latestOffset - 100 - 300
                if (latestOffset < 0) latestOffset = 0

                var isScrolled = false
                for (i in sectionList.indices) {
                    val data = sectionList[i]
                    for (section: SectionBean in data.sections) {
                        // An unfinished section that is not a quiz stops the walk before its own
                        // width is added, so the offset points at its left edge.
                        if (section.process != 100 && section.quizRes == null) {
                            unfinishedPosition = i
                            isScrolled = true
                            break
                        }
                        // A section with finished homework is passed over together with its
                        // homework card. An unfinished homework stops the walk after adding only
                        // the section card, leaving the offset at the homework card.
                        if (section.isFinishHomework()) {
                            unfinishedDpOffset += 164 + 16
                            if (section.hasHomework()) {
                                unfinishedDpOffset += 164 + 16
                            }
                        } else {
                            unfinishedDpOffset += 164 + 16
                            unfinishedPosition = i
                            isScrolled = true
                            break
                        }
                    }
                    if (isScrolled) {
                        break
                    } else {
                        unfinishedDpOffset += 16 + 16
                    }
                }
                // When every day is complete but the closing quiz is not, the target is the quiz
                // card after the last day.
                if (!isScrolled && quizRes != null && quizRes.process != 100) {
                    //显示最后一个复习测评
                    unfinishedDpOffset += 164 + 16
                    isScrolled = true
                }
                XLogger.e(".unfinishedOffset...${unfinishedDpOffset}")
                unfinishedOffset = if (isScrolled) {
                    DensityUtils.dp2px(context, unfinishedDpOffset.toFloat())
                } else 0

                setUIData()
                showAwardDialog()

                // The list is reset to the start, and after 200ms it is scrolled by latestOffset,
                // in step with scrollX having been zeroed above.
                dataBinding.sectionList.scrollToPosition(0)

                dataBinding.sectionList.postDelayed(Runnable {
                    if (latestPosition == -1) {
                        dataBinding.sectionList.scrollToPosition(0)
                    } else {
                        dataBinding.sectionList.scrollBy(latestOffset, 0)
                    }
                }, 200)
            }
        })

        // Request failures and section-view status are handed to shared observer classes along
        // with the view model and this fragment.
        viewModel.failEvent.observe(this, NavigationFailObserver(viewModel, this))
        viewModel.loginExpiredEvent.observe(this, Observer<Void?> {
            hideLoading()
            CommonUtils.toLogin(context)
        })

        viewModel.sectionViewStatus.observe(this, NavigationStatusObserver(viewModel, this))

        viewModel.sectionViewError.observe(this, Observer<String?> {
            dismissProgressDialog()
            ToastUtils.show(it ?: "请求失败，请重试")
        })

        // Each poster status update redraws the whole list.
        viewModel.lessonPosterStatus.observe(this, Observer<LessonPosterStatusResponse> {
            dismissProgressDialog()
            adapter?.setPosterStatus(it)
            adapter?.notifyDataSetChanged()
        })

        viewModel.loadingEvent.observe(this, Observer {
            showProgressDialog("获取下一单元数据...")
        })

        // A null result means there is no next lesson.
        viewModel.nextLesson.observe(this, Observer {
            dismissProgressDialog()
            if (it == null) {
                ToastUtils.show("没有下一单元了")
                return@Observer
            }
            // A lesson that is neither purchased nor free is blocked with a notice.
            if (!it.isPurchase && !it.isFree) {
                showDialog("下一单元需要购买课程后才可上课哦~", "我知道了", null)
                return@Observer
            }
            // The title is updated before the new lessonId is stored. getData then loads the new
            // lesson, and its response resets the offsets.
            param.lessonName = it.name
            setUIData()
            param.lessonId = it.lessonId
            getData()
        })

        viewModel.quizPassed.observe(this, Observer {
            handleQuizResult(it)
        })
    }

    @SuppressLint("CheckResult")
    private fun handleQuizResult(result: Boolean?) {
        dismissProgressDialog()

        // isGotoQuiz is recorded first, and a result arriving with no pending tap or no evaluation
        // data is ignored.
        isGotoQuiz = result == true
        if (!hasQuizResult || evaluatingData == null) return

        if (isGotoQuiz) {
            // A true result opens the study log with the stored evaluation. Unlike other launches,
            // any returned result, not only OK, reloads the list and poster and sets resultCode
            // OK.
            ActivityLauncher
                    .from(this)
                    .target(AIStudyLogActivity::class.java)
                    .putExtra("evaluate", evaluatingData!!)
                    .startForResult()
                    .subscribe(object : Consumer<ActivityResult> {
                        override fun accept(activityResultInfo: ActivityResult) {
                            resultCode = Activity.RESULT_OK
                            hideLoading()
                            dataBinding.viewModel?.loadSectionList(param.courseId, param.courseProductId, param.lessonId)
                            dataBinding.viewModel?.loadPosterStatus(param.courseId, param.courseProductId, param.lessonId)
                        }
                    })

            // The guard is released once the screen is launched, so another quiz tap can start a
            // new request.
            hasQuizResult = false
        } else {
            // Otherwise the child is asked to confirm before the evaluation screen opens; the
            // guard is released right away, before the user answers.
            showDialog("测评需要小朋友自己完成哦，准备好了么？\n", "准备好了", View.OnClickListener {
                ActivityLauncher
                        .from(this)
                        .target(AIActivity::class.java)
                        .putExtra("evaluating", evaluatingData!!)
                        .startForResult()
                        .subscribe(object : Consumer<ActivityResult> {
                            override fun accept(activityResultInfo: ActivityResult) {
                                resultCode = Activity.RESULT_OK
                                hideLoading()
                                dataBinding.viewModel?.loadSectionList(param.courseId, param.courseProductId, param.lessonId)
                                dataBinding.viewModel?.loadPosterStatus(param.courseId, param.courseProductId, param.lessonId)
                            }
                        })
            })
            hasQuizResult = false
        }
    }

    override fun showProgressDialog(msg: String?) {
        activity?.showProgressDialog(msg)
    }

    override fun dismissProgressDialog() {
        activity?.dismissProgressDialog()
    }

    /**
     * The view model comes from the shared obtainViewModel helper and is bound in onCreateView.
     */
    override fun getViewModel(): SectionViewModel {
        return obtainViewModel(SectionViewModel::class.java)
    }

    companion object {

        /**
         * The bundle should come from BundleUtils so that onCreate can read a SectionParam from
         * it.
         */
        fun newInstance(args: Bundle?): SectionListFragment {
            return SectionListFragment().apply {
                arguments = args
            }
        }
    }

}
