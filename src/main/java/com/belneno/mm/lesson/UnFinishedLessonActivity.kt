/*
 * Lists the lessons that are not yet finished, with a horizontal row of courses above a two-column
 * grid of lessons. onCreate registers the ViewModel observers and then requests the course list.
 * When it arrives, the first course is selected automatically and its unfinished lessons are
 * requested; tapping another course requests that course's lessons instead. Lessons whose
 * releaseLock is true are dropped before display. Tapping a lesson opens the section list using
 * both the lesson and currentCourse, then closes this screen with RESULT_OK.
 */
package com.belneno.mm.lesson

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenlenix.BaseApplication
import com.zenlenix.net.bean.CourseBean
import com.zenlenix.net.bean.LessonBean
import com.zenlenix.net.response.CourseListResponse
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R
import com.belneno.mm.section.SectionListActivity
import com.belneno.mm.section.SectionListFragment
import com.belneno.mm.viewmodel.AppViewModelFactory
import com.belneno.mm.activity.BundleUtils
import com.yuri.activity.lib.launcher.ActivityLauncher

/**
 * 未完成课程列表
 */
class UnFinishedLessonActivity : BaseTitleActivity() {

    private var courseAdapter: UnFinishedLessonCourseAdapter? = null

    private var lessonAdapter: UnFinishedLessonAdapter? = null

    private var viewModel: UnFinishedLessonViewModel? = null

    /**
     * The course whose lessons were last requested. It is set by a course tap or by the first
     * course in the list response, and read by the lesson tap for product and level data.
     */
    private var currentCourse: CourseBean? = null

    /**
     * Read from the intent, with -1 when the extra is absent; it is sent with the course list
     * request and passed on to the section screen.
     */
    private var courseIndexId = -1

    private var babyId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unfinishied_lesson)
        hideNavigateBar()

        val factory = AppViewModelFactory.getInstance(application)
        viewModel = factory.create(UnFinishedLessonViewModel::class.java)
        // The observers are attached before getData issues the first request, so each response
        // goes to handleCourseList or handleLessonList.
        onResult(viewModel!!)

        courseIndexId = intent.getIntExtra("courseIndexId", -1)

        babyId = BaseApplication.getBabyId()

        initView()

        getData()
    }

    override fun onResume() {
        super.onResume()
        hideNavigateBar()
    }

    override fun getData() {
        super.getData()
        viewModel?.getCourseList(courseIndexId)
    }

    fun initView() {
        findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            // The fast-click guard drops repeated taps so that finish cannot run twice in quick
            // succession.
            if (com.belneno.mm.activity.CommonUtils.isFastClick()) {
                return@setOnClickListener
            }
            finish()
        }

        courseAdapter = UnFinishedLessonCourseAdapter(this)

        lessonAdapter = UnFinishedLessonAdapter(this)

        courseAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<CourseBean> {
            override fun onItemClick(bean: CourseBean, position: Int) {
                if (com.belneno.mm.activity.CommonUtils.isFastClick()) {
                    return
                }
                // The selected course is recorded and highlighted before the request, so that a
                // later lesson tap builds its parameters from this course.
                currentCourse = bean
                courseAdapter?.setPosition(position)
                // This dialog is closed by the lessonListEvent observer when the response arrives.
                this@UnFinishedLessonActivity.showProgressDialog("加载中...")
                viewModel?.getUnfinishedLessonList(bean.courseId, bean.courseProductId)
            }

        })

        lessonAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<LessonBean> {
            override fun onItemClick(bean: LessonBean, position: Int) {
                if (com.belneno.mm.activity.CommonUtils.isFastClick()) {
                    return
                }
                // Until a course list response or a course tap sets currentCourse, lesson taps do
                // nothing.
                if (currentCourse == null) {
                    return
                }
                val sectionParam = SectionListFragment.SectionParam()
                sectionParam.lessonId = bean.id
                sectionParam.courseId = bean.courseId
                // The lesson and course ids come from the tapped lesson, while product id, product
                // type and level come from the selected course.
                sectionParam.courseProductId = currentCourse!!.courseProductId
                sectionParam.courseProductType = currentCourse!!.courseProductType
                sectionParam.courseIndexId = courseIndexId
                sectionParam.levelName = currentCourse!!.courseMetadata.level
                sectionParam.fromLesson = true
                ActivityLauncher.from(this@UnFinishedLessonActivity)
                        .target(SectionListActivity::class.java)
                        .putExtras(BundleUtils.getSectionBundle(sectionParam))
                        .start()
                // RESULT_OK tells the caller that a lesson was opened, and this screen closes so
                // that back navigation skips it.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        var courseLayoutManager = LinearLayoutManager(this)
        courseLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.recyclerViewLevel)?.layoutManager = courseLayoutManager
        findViewById<RecyclerView>(R.id.recyclerViewLevel)?.adapter = courseAdapter

        // Two columns scrolling vertically, while the course row above scrolls horizontally.
        var lessonLayoutManager = GridLayoutManager(this, 2)
        lessonLayoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = lessonLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = lessonAdapter
    }

    fun onResult(viewModel: UnFinishedLessonViewModel) {
        viewModel.lessonListEvent.observe(this, Observer {
            // The dialog is dismissed before the null check in handleLessonList, so it also closes
            // when the list is null.
            dismissProgressDialog()
            handleLessonList(it)
        })

        viewModel.courseListEvent.observe(this, Observer {
            handleCourseList(it)
        })
    }

    private fun handleCourseList(response: CourseListResponse?) {
        // A null response, or a list that is null or empty, leaves the course row and the current
        // selection unchanged.
        if (response == null) return

        val bean = response.list?.firstOrNull()

        if(bean != null) {
            // The first course is auto-selected without a progress dialog, unlike a course tap.
            viewModel?.getUnfinishedLessonList(bean.courseId, bean.courseProductId)
            currentCourse = bean
            courseAdapter?.setData(response.list)
            courseAdapter?.notifyDataSetChanged()
        }

    }

    private fun handleLessonList(list: List<LessonBean>?) {
        if (list == null) return

        // For example, lessons with releaseLock true, false and false leave two lessons in the
        // grid; if every lesson is locked, the ll_finished panel replaces the grid.
        val result = list.filter {
            !it.releaseLock
        }

        if (result.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_finished)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_finished)?.visibility = View.GONE
        }

        lessonAdapter?.setData(result)
        lessonAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
