/*
 * Plays one lesson section as a landscape, screen-on sequence of content items, showing one
 * fragment at a time with back, next, previous and casting controls. onCreate reads the course,
 * product, lesson and section ids and a start position from the intent, subscribes to the view
 * model and calls getData; the sectionsResponse observer stores the list, and setData builds a
 * fragment for the item's type and swaps it into the frame container. mCurrentPosition,
 * mContentList and mFragment are shared by navigation, progress upload and the end-of-section
 * dialog. On the last item, next submits feedback and offers a dialog that uploads exit progress,
 * loads the following section from the local section table, or replays from the start. Fail and
 * login-expired events set mLoadFail, which makes back leave directly instead of opening the exit
 * dialog.
 */
package com.belneno.mm.clazz

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.Observer
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.Jzvd
import com.zenlenix.IBaseViewModel
import com.zenlenix.callback.ResultCallback
import com.zenlenix.db.model.SectionDbModel
import com.zenlenix.net.bean.MixedBean
import com.zenlenix.net.bean.SectionContentItem
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseTitleActivity
import com.zenlenix.widgets.LoadingView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ActivityClassDetailBinding
import com.belneno.mm.viewmodel.FailInfo
import com.belneno.mm.views.dialog.CourseExitDialog
import com.belneno.mm.views.dialog.CourseOverDialog
import com.yuri.xlog.XLogger

class ClassDetailActivity : BaseTitleActivity(), IBaseViewModel<ClassViewModel> {

    private lateinit var dataBinding: ActivityClassDetailBinding

    override fun getViewModel(): ClassViewModel {
        return obtainViewModel(ClassViewModel::class.java)
    }

    /**
     * Stays null until a response arrives, and becomes null again if the response carries no list;
     * getCount then reports 0.
     */
    private var mContentList: List<SectionContentItem>? = null//当前所有内容片段列表
    /**
     * Index into mContentList, seeded from the intent's "position" extra; setData silently ignores
     * a value at or beyond the list size.
     */
    private var mCurrentPosition: Int = 0//当前播放位置
    /**
     * Set by a null response, a fail event or login expiry, and cleared in initData; onBackPressed
     * reads it to choose between leaving at once and asking first.
     */
    private var mLoadFail: Boolean = false

    private var mCourseId = 0
    private var mCourseProductId = 0
    private var mLessonId = 0
    private var mSectionId = 0//当前加载的大课id

    /**
     * Current fragment through which progress upload, the casting URL, clarity changes and
     * pause/resume all go; setData leaves it unchanged when an item has an unknown type.
     */
    private var mFragment: ClassBaseFragment? = null

    /**
     * True only between onStartPush and onStopPush of the casting overlay; while true, back is
     * refused.
     */
    private var mShowDLNA = false

    /**
     * Type string of the item last passed to setData; "0" turns off the counter highlight and is
     * the only value that shows the casting button.
     */
    private var mCurrentContentType: String = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XLogger.e("")
        // Screen-on and forced landscape are applied before the layout is inflated.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        hideNavigateBar()


        //数据绑定初始化
        dataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_class_detail, null, false)
        setContentView(dataBinding.root)
        // The view model must be bound before subscribing, because subscribeToNavigationChanges is
        // given dataBinding.viewModel with a non-null assertion.
        dataBinding.viewModel = getViewModel()
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        setNoTitle()
        setFitSystemWindow(true)
        wrapView(findViewById<ConstraintLayout>(R.id.rootView))

        // Missing extras default to 0; all four ids are passed unchanged to loadSections,
        // submitFeedback and uploadProgress.
        mCourseId = intent?.getIntExtra("extra_course_id", 0) ?: 0
        mCourseProductId = intent?.getIntExtra("extra_course_product_id", 0) ?: 0
        mLessonId = intent?.getIntExtra("extra_lesson_id", 0) ?: 0
        mSectionId = intent?.getIntExtra("extra_section_id", 0) ?: 0
        mCurrentPosition = intent?.getIntExtra("position", 0) ?: 0

        findViewById<ImageView>(R.id.iv_class_back).setOnClickListener {//返回
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_class_next).setOnClickListener {//下一张
            next()
        }
        findViewById<ImageView>(R.id.iv_class_prev).setOnClickListener {//上一张
            prev()
        }
        findViewById<ImageView>(R.id.iv_video_dlna).setOnClickListener {//投屏
            showDLNA()
        }

        XLogger.e()
        hideVirtualBar()
        // Loading starts last, so the click listeners and observers already exist when the
        // response arrives.
        getData()
    }

    override fun getData() {
        XLogger.e()
        // The spinner shown here is hidden by whichever observer fires: response, failure or login
        // expiry.
        findViewById<LoadingView>(R.id.loadingView).showLoading()
        dataBinding.viewModel?.loadSections(mCourseId, mCourseProductId, mLessonId, mSectionId)
    }

    /**
     * Called only from the response observer; it renders mCurrentPosition, which nextSection has
     * reset to 0 when a new section was requested.
     */
    private fun initData() {
        if (mContentList == null) {
            return
        }
        mLoadFail = false
        setData(mCurrentPosition, mContentList!!)
    }

    override fun onReload() {
        super.onReload()
        // A retry reissues the request with the same ids, including a section id that nextSection
        // may have changed.
        getData()
    }

    /**
     * Bounds-checked lookup: with 5 items, positions 0 to 4 return an item, while -1 or 5 return
     * null; submitProcess relies on that null to skip the upload.
     */
    private fun getContentItem(position: Int): SectionContentItem? {
        if (mContentList == null) {
            return null
        }
        if (position >= 0 && position <= mContentList!!.size - 1) {
            return mContentList!![position]
        }

        return null
    }

    @SuppressLint("SetTextI18n")
    private fun setData(position: Int, contentList: List<SectionContentItem>) {
        if (position >= contentList.size) {
            return
        }

        val item = contentList[position]

        mCurrentContentType = item.type

        findViewById<FrameLayout>(R.id.fl_class_count).visibility = View.VISIBLE
        // Counter is one-based: position 2 in a list of 7 items shows "3/7".
        findViewById<TextView>(R.id.tv_class_count).text = (position + 1).toString() + "/" + contentList.size


        when (mCurrentContentType) {//QuickBar显示状态 fragment 类型
            "0" -> {//视频
                findViewById<TextView>(R.id.tv_class_count).isSelected = false
            }
            else -> {
                findViewById<TextView>(R.id.tv_class_count).isSelected = true
            }
        }

        // The casting button is hidden first and shown again only for the video type, so moving
        // away from a video removes it.
        findViewById<ImageView>(R.id.iv_video_dlna)?.visibility = View.GONE
        when (mCurrentContentType) {//创建对应fragment
            "0" -> {//视频
                findViewById<ImageView>(R.id.iv_video_dlna)?.visibility = View.VISIBLE
                mFragment = ClassVideoFragment.newInstance(position, true, item.contentVideo)
            }
            "1" -> {//音乐
                mFragment = ClassMusicFragment.newInstance(position, item.audio, item.picture, item.title, item.subTitle)
            }
            "2" -> {//混合资源
                mFragment = ClassMixFragment.newInstance(position, item.name, item.contentDetailResList as ArrayList<MixedBean>)
            }
            "3" -> {//问题
                mFragment = ClassQuestionFragment.newInstance(position, item.image, item.answer)
            }
            else -> {
                XLogger.i("error.type:" + mCurrentContentType)
            }
        }

        if (mFragment != null) {
            // commitAllowingStateLoss lets the swap happen even after the activity state has been
            // saved, for example when a completion callback fires in the background.
            supportFragmentManager.beginTransaction().replace(R.id.frameContainer, mFragment!!).commitAllowingStateLoss()
        }


    }

    /**
     * Registers three observers tied to this activity's lifecycle: the section list, load failure
     * and login expiry.
     */
    override fun subscribeToNavigationChanges(viewModel: ClassViewModel) {
        viewModel.sectionsResponse.observe(this, Observer<List<SectionContentItem>> { sectionContentItems ->
            mContentList = sectionContentItems
            findViewById<LoadingView>(R.id.loadingView).hideLoading()
            // A null list shows the empty-data text and the back button, and marks the load as
            // failed so back exits without a dialog.
            if (mContentList == null) {
                mLoadFail = true
                findViewById<TextView>(R.id.tv_empty).text = "暂无数据"
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_class_back).visibility = View.VISIBLE
                return@Observer
            }
            initData()
        })
        // Fail response
        viewModel.failEvent.observe(this, Observer<FailInfo> { failInfo ->
            mLoadFail = true
            // The failure flag is set even while finishing; only the UI updates are skipped.
            if (isFinishing) {
                return@Observer
            }
            findViewById<LoadingView>(R.id.loadingView).hideLoading()
            var message: String
            // When failInfo is non-null and isNotCancelled is false, the dialog offers both exit
            // and retry (getData); in every other case, including a null failInfo, it offers exit
            // only.
            if (failInfo != null && !failInfo.isNotCancelled) {
                message = failInfo.message ?: "加载失败"
                showDialog(message, "退出", View.OnClickListener { this@ClassDetailActivity.onBackPressed() }, "重试", View.OnClickListener { this@ClassDetailActivity.getData() })
            } else {
                message = failInfo?.message ?: "加载失败"
                showDialog(message, "退出", View.OnClickListener { this@ClassDetailActivity.onBackPressed() })
            }
            findViewById<ImageView>(R.id.iv_class_back).visibility = View.VISIBLE
        })
        viewModel.loginExpiredEvent.observe(this, Observer<Void> {
            mLoadFail = true
            findViewById<LoadingView>(R.id.loadingView).hideLoading()
            // Shows a toast with the application context, then hands off to the login flow.
            ToastUtils.show(viewModel.getApplication<Application>(), "登录失效，请重新登录")
            CommonUtils.toLogin(this)
        })
    }

    /**
     * 隐藏操作条
     */
    fun hideControlBar() {
        hideNavigateBar()//隐藏底部导航条
    }

    /*当前内容播放完毕：进入下一个*/
    fun onPlayComplete() {
        // Both completion callbacks advance exactly as the next button does, including the
        // end-of-section dialog on the last item.
        next()
    }

    fun onMusicComplete() {
        next()
    }

    /*下一个*/
    fun next() {
        // Progress is uploaded before the position changes, so it is recorded for the item being
        // left.
        submitProcess(false)//提交当前进度
        XLogger.e("mCurrentPosition:" + mCurrentPosition)

        // With no list loaded, getCount() is 0, so this compares against -1, the check fails, the
        // position is simply incremented, and setData is skipped below.
        if (mCurrentPosition == getCount() - 1) {//最后一个
            XLogger.e("已经是最后一个了")
            submitFeedback()

            // -1 means there is no following section; the dialog is told whether to offer the
            // next-lesson choice.
            val nextSectionId = getNextSectionId()
            XLogger.e("nextSectionId:$nextSectionId")
            CourseOverDialog.newBuilder().setHasNext(nextSectionId != -1)
                    .build().setListener(object : ResultCallback<Int> {
                override fun onResult(value: Int?) {
                    var result: Int? = value

                    // Result 0 uploads with exit=true; 1 uploads, sets RESULT_OK and loads the
                    // next section; 2 sets RESULT_OK and restarts at position 0; null or any other
                    // value does nothing.
                    if (result != null && result == 0) {
                        XLogger.e()
                        submitProcess(true)
                    } else if (result != null && result == 1) {//新的一课
                        XLogger.e()
                        submitProcess(false)
                        setResult(Activity.RESULT_OK)
                        nextSection()
                    } else if (result != null && result == 2) {//再练一次
                        submitProcess(false)
                        setResult(Activity.RESULT_OK)
                        mCurrentPosition = 0
                        XLogger.e("replay:$mCurrentPosition")
                        // Replay re-renders from the list already loaded for this section without
                        // a new request.
                        setData(mCurrentPosition, mContentList!!)
                    }
                }
            }).show(com.image.select.R.id.rootView, supportFragmentManager)
            return
        }

        // Navigation buttons are hidden on every step; showControlBar brings them back with the
        // correct ones visible.
        hideVirtualBar()//隐藏操作条
        mCurrentPosition++
        if (mContentList != null) {
            setData(mCurrentPosition, mContentList!!)
        }
    }

    /*上一个*/
    private fun prev() {
        // At the first item only a toast is shown; otherwise the current item's progress is
        // uploaded before stepping back.
        if (mCurrentPosition == 0) {
            ToastUtils.show("第一个了")
            return
        }
        submitProcess(false)
        hideVirtualBar()
        mCurrentPosition--
        setData(mCurrentPosition, mContentList!!)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private fun showDLNA() {
        XLogger.e()
        // The source comes from the current fragment's url; a null or empty value makes the button
        // do nothing.
        var source: String = mFragment?.url ?: ""
        if (TextUtils.isEmpty(source)) {
            return
        }
        //pause
        mFragment?.onPause()
        // The casting overlay is added on top in coverContainer, above the content fragment, which
        // stays attached but paused.
        var dlnaFragment: DLNAFragment = DLNAFragment.newInstance(source)
        dlnaFragment.setOnFragmentListener(object : DLNAFragment.OnFragmentListener {
            override fun onStartPush() {
                mShowDLNA = true
                mFragment?.onPause()//pause
            }

            override fun onStopPush() {
                mShowDLNA = false
                mFragment?.onResume()//resume
            }

            // On dismissal playback resumes and the overlay removes itself; an
            // IllegalStateException from committing after state save is only logged.
            override fun onDismiss() {
                mFragment?.onResume()//resume
                try {
                    supportFragmentManager.beginTransaction().remove(dlnaFragment).commit()
                } catch (e: IllegalStateException) {
                    XLogger.i(e.message)
                }

            }
        })
        supportFragmentManager.beginTransaction().add(R.id.coverContainer, dlnaFragment).commit()
    }


    /**
     * 展示控制条
     */
    fun showControlBar() {
        // Back is always shown; previous is hidden on the first item and next on the last, so with
        // 4 items at position 3 only back and previous appear.
        findViewById<ImageView>(R.id.iv_class_back)?.visibility = View.VISIBLE
        if (isFirstOne) {
            findViewById<ImageView>(R.id.iv_class_prev)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_class_prev)?.visibility = View.VISIBLE
        }
        if (isLastOne) {
            findViewById<ImageView>(R.id.iv_class_next)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_class_next)?.visibility = View.VISIBLE
        }
    }

    fun hideVirtualBar() {
        // Visibility is changed on the UI thread, so this may be called from any thread.
        runOnUiThread {
            findViewById<ImageView>(R.id.iv_class_back)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_class_prev)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_class_next)?.visibility = View.GONE
        }

    }

    private val isFirstOne: Boolean
        get() = mCurrentPosition == 0

    private val isLastOne: Boolean
        get() = mCurrentPosition == getCount() - 1

    /**
     * Returns 0 when no list is loaded, which makes isLastOne compare the position with -1.
     */
    private fun getCount(): Int {
        return mContentList?.size ?: 0
    }


    private fun showExitDialog() {
        // Playback pauses while the dialog is open; result -1 resumes it, and any other result,
        // including null, uploads exit progress.
        mFragment?.onPause()//pause
        val courseExitDialog = CourseExitDialog.newBuilder().build()
        courseExitDialog.setListener(object : ResultCallback<Int> {
            override fun onResult(value: Int?) {
                var result = value
                if (result != null && result == -1) {
                    mFragment?.onResume()//resume
                } else {
                    // finish runs only when submitProcess returns true, which happens only when no
                    // item exists at the current position.
                    if (submitProcess(true)) {
                        finish()
                    }
                }
            }
        }).show(com.image.select.R.id.rootView, supportFragmentManager)
    }


    /**
     * Returns true only when there is no item at mCurrentPosition; otherwise it hands the ids plus
     * the item's id, sectionContentId and process to mFragment and returns false, even when
     * mFragment is null and nothing is sent.
     */
    private fun submitProcess(exit: Boolean): Boolean {//上传课程进度
        XLogger.e()
        val item = getContentItem(mCurrentPosition)
        if (item == null) {
            XLogger.i("content Item is null")
            return true
        }
        mFragment?.uploadProgress(
                exit, mCourseId, mCourseProductId, mLessonId, mSectionId, item.id,
                item.sectionContentId, item.process)
        return false
    }


    private fun submitFeedback() {
        XLogger.e()
        // Feedback is keyed by the same four ids as loading, so after nextSection it refers to the
        // new section.
        dataBinding.viewModel?.submitFeedback(mCourseId, mCourseProductId, mLessonId, mSectionId)
    }


    /**
     * Moves to the following section: removes and clears the current fragment, resets the position
     * to 0 and reloads, so the response observer renders the new section's first item.
     */
    private fun nextSection() {
        XLogger.e()
        val nextSectionId = getNextSectionId()
        if (nextSectionId == -1) {
            ToastUtils.show("没有下一课了")
            return
        }
        mSectionId = nextSectionId
        mCurrentPosition = 0
        if (mFragment != null) {
            supportFragmentManager.beginTransaction().remove(mFragment!!).commitAllowingStateLoss()
        }

        mFragment = null
        getData()
    }

    /**
     * Scans the locally stored sections for the entry matching mSectionId and returns the id of
     * the entry right after it if that entry's dayOfTheWeek is not 0; with ids [5, 7] and 7 on day
     * 2, current 5 gives 7, while day 0, a last entry or fewer than two sections give -1.
     */
    private fun getNextSectionId(): Int {
        XLogger.e()
        var sectionId: Int
        val sections = SectionDbModel.getAll()
        var nextSectionId = -1
        if (sections == null || sections.size <= 1) {
            return nextSectionId
        }
        sectionId = mSectionId
        for (i in sections.indices) {
            if (sections[i].sectionId == sectionId && i < sections.size - 1) {
                var section = sections[i + 1]
                if (section.dayOfTheWeek != 0) {
                    nextSectionId = section.sectionId
                    break
                }
            }
        }
        if (nextSectionId == -1) {
            return -1
        }
        return nextSectionId
    }


    /**
     * Shows the clarity overlay and rebinds its listeners on each call: tapping the background
     * passes 0, the three options pass 360, 480 and 720 to the fragment, and every choice hides
     * the overlay.
     */
    fun showVideoClarity() {
        XLogger.e()
        findViewById<FrameLayout>(R.id.fl_clarity_root).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_clarity_root).setOnClickListener {
            mFragment?.onClaritySelected(0)
            findViewById<FrameLayout>(R.id.fl_clarity_root).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_clarity_360).setOnClickListener {
            mFragment?.onClaritySelected(360)
            findViewById<FrameLayout>(R.id.fl_clarity_root).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_clarity_480).setOnClickListener {
            mFragment?.onClaritySelected(480)
            findViewById<FrameLayout>(R.id.fl_clarity_root).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_clarity_720).setOnClickListener {
            mFragment?.onClaritySelected(720)
            findViewById<FrameLayout>(R.id.fl_clarity_root).visibility = View.GONE
        }
    }


    /**
     * Casting blocks back entirely; after a failed load back leaves directly; otherwise the exit
     * dialog decides.
     */
    override fun onBackPressed() {
        if (mShowDLNA) {
            ToastUtils.show("正在投屏中,请先退出投屏")
            return
        }
        if (mLoadFail) {
            super.onBackPressed()
        } else {
            showExitDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // The navigation bar is hidden again on each resume.
        hideNavigateBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        XLogger.e("Class Detail Activity On destroy")
        // Pending requests are cancelled and all video players released, so nothing keeps loading
        // or playing after the activity is destroyed.
        dataBinding.viewModel?.cancelRequest()
        Jzvd.releaseAllVideos()
    }


}
