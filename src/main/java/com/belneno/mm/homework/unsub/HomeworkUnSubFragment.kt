/*
 * Shows the unsubmitted homework for one selected course as a paged, sortable list. onViewCreated
 * binds the view model, registers its LiveData observers and wires the pull-to-refresh and
 * load-more listeners; onActivityCreated then sets up the adapter and asks the view model for
 * courses. When the course list arrives, the first course is selected and a refresh starts, which
 * resets the page and calls getData, and so loadHomework. The homework observer marks lesson group
 * heads, then either replaces or appends adapter data. mCurrentPage, mSortType and mCourse are
 * shared by the listeners, the Presenter and the course dialog, and are read on every fetch.
 */
package com.belneno.mm.homework.unsub

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.callback.ResultCallback
import com.zenlenix.net.bean.HomeworkUnsubmitCourseBean
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.fragments.BaseFragment
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentHomeworkUnsubBinding
import com.belneno.mm.homework.HomeworkAddActivity
import com.belneno.mm.homework.detail.HomeworkDetailActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.xlog.XLogger
import kotlinx.android.synthetic.main.fragment_homework_unsub.*

class HomeworkUnSubFragment : BaseFragment(), IBaseViewModel<HomeworkUnSubViewModel> {
    // Page sent to loadHomework; refresh resets it to 1 and load-more adds 1 before fetching.
    private var mCurrentPage = 1
    // Only "ASC" or "DESC"; the sort icon flips it.
    private var mSortType = "ASC"
    // Null until the course list observer runs, and the course dialog will not open while it is
    // null.
    private var mCourseList: List<HomeworkUnsubmitCourseBean>? = null
    // Defaults to the first course in the list and is replaced by a different choice in the course
    // dialog.
    private var mCourse: HomeworkUnsubmitCourseBean? = null

    override fun getViewModel(): HomeworkUnSubViewModel {
        return obtainViewModel(HomeworkUnSubViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = UnSubmitListAdapter(context!!)
        recyclerView.adapter = mAdapter
        // Tapping an item opens HomeworkAddActivity with that section's ids and name; only
        // RESULT_OK results reach the subscriber.
        mAdapter?.setOnItemClickListener { model, position ->
            XLogger.e("name:" + model.sectionName)
            var bundle = Bundle()
            bundle.putInt("extra_section_id", model.sectionId)
            bundle.putInt("extra_course_product_id", model.courseProductId)
            bundle.putString("extra_section_name", model.sectionName)
            ActivityLauncher.from(this@HomeworkUnSubFragment)
                .target(HomeworkAddActivity::class.java)
                .putExtras(bundle)
                .startForResult()
                .filter(ResultOkFilter())
                .subscribe {
                    // After a successful add, the list is refreshed, the host activity is marked
                    // RESULT_OK, the detail screen is opened for the new homework, and the host
                    // activity is finished.
                    refreshLayout?.autoRefresh()
                    activity?.setResult(Activity.RESULT_OK)
                    // Stays 0 when the result carries no Intent.
                    var homeworkId: Int = 0
                    if (it.data != null) {
                        homeworkId = it.data!!.getIntExtra("homeworkId", 0)
                    }
                    activity?.let {
                        ActivityLauncher.from(it)
                            .target(HomeworkDetailActivity::class.java)
                            .putExtra("homeworkId", homeworkId)
                            .startForResult()
                            .filter(ResultOkFilter())
                            .subscribe {
                                refreshLayout?.autoRefresh()
                            }
                    }
                    activity?.finish()
                }
        }
        //先获取所有未提交课程，然后获取作业
        showLoading()
        // Only courses are requested here; homework is fetched later, once the course observer has
        // picked a course and triggered a refresh.
        dataBinding.viewModel?.loadCourses()
    }

    override fun getData() {
        // With no course selected there is nothing to fetch, so the refresh indicator is stopped
        // here instead of being left running.
        if (mCourse==null){
            XLogger.i("course is null")
            refreshLayout?.finishRefresh()
            return
        }
        dataBinding.viewModel?.loadHomework(mCurrentPage, mSortType, mCourse)
    }

    private lateinit var dataBinding: FragmentHomeworkUnsubBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_homework_unsub, container, false)

    @SuppressLint("CheckResult")
    override fun subscribeToNavigationChanges(viewModel: HomeworkUnSubViewModel) {
        viewModel.homeworkList.observe(this, Observer {
            if (it != null) {
                tv_unsubmit_count?.text = "${it.total}课未提交"
                //第一个前面是0，或者每次课换时，要显示名字。
                var lastLessonId = 0
                it.list?.let { list ->
                    for (item in list) {
                        if (lastLessonId == 0) {
                            lastLessonId = item.lessonId
                            item.isFirst = true
                        } else {
                            if (lastLessonId == item.lessonId) {
                                item.isFirst = false
                            } else {
                                lastLessonId = item.lessonId
                                item.isFirst = true
                            }
                        }
                    }
                }
                // Page 1 replaces the adapter contents, and any later page is appended.
                if (it.currentPage == 1) {
                    refreshLayout?.finishRefresh()
                    // An empty result shows the empty state and returns before the load-more
                    // switch below is touched.
                    if (it.total == 0) {
                        showEmpty("作业已全部提交")
                        return@Observer
                    } else {
                        mAdapter?.setData(it.list)
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    refreshLayout?.finishLoadMore()
                    mAdapter?.addData(it.list)
                    mAdapter?.notifyDataSetChanged()
                }
                // Load-more stays on until the last page, so a response with currentPage 3 of 3
                // pages turns it off.
                if (it.currentPage == it.pages) {
                    refreshLayout?.setEnableLoadMore(false)
                } else {
                    refreshLayout?.setEnableLoadMore(true)
                }
            }
        })

        viewModel.failEvent.observe(this, Observer { failInfo ->
            hideLoading()
            // Retry is offered only when isNotCancelled() returns false. A null failInfo or a true
            // result shows the dialog with exit only.
            if (failInfo?.isNotCancelled() == false) {
                var message = "加载失败"
                if (failInfo?.message != null) {
                    message = failInfo!!.message!!
                }
                showDialog(message, "退出", View.OnClickListener { activity?.finish() }, "重试", View.OnClickListener { refreshLayout?.autoRefresh() })
            } else {
                var message = failInfo?.message ?: "加载失败"
                showDialog(message, "退出", View.OnClickListener { activity?.finish() })
            }
        })

        viewModel.courseList.observe(this, Observer { list ->
            hideLoading()
            // A null list hides the course, sort and count controls and disables refresh. A
            // non-null empty list leaves mCourse null and starts no fetch.
            if (list == null) {
                showEmpty("所有课程作业都已提交完成")
                tv_select_course?.visibility = View.GONE
                iv_sort?.visibility=View.GONE
                tv_unsubmit_count?.visibility = View.GONE
                refreshLayout?.setEnableRefresh(false)
            } else {
                mCourseList = list
                if (mCourseList!!.size > 0) {
                    mCourse = mCourseList!![0]
                    tv_select_course?.text = mCourse?.courseProductName
                    refreshLayout?.autoRefresh()
                }
            }
        })
        // Request errors leave the screen in the same stripped state as a null course list.
        viewModel.errorMessage.observe(this, Observer { it ->
            hideLoading()
            showEmpty(it ?: "请求失败")
            tv_select_course?.visibility = View.GONE
            iv_sort?.visibility=View.GONE
            tv_unsubmit_count?.visibility = View.GONE
            refreshLayout?.setEnableRefresh(false)
        })

        // An expired login sends the user to the login screen.
        viewModel.loginExpiredEvent.observe(this, Observer { aVoid ->
            CommonUtils.toLogin(context)
        })
    }

    // Created in onActivityCreated, which runs after onViewCreated, so it is null while the
    // observers are first registered.
    private var mAdapter: UnSubmitListAdapter? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(cl_content)
        dataBinding = FragmentHomeworkUnsubBinding.bind(view)

        // The observers are registered before onActivityCreated calls loadCourses, so the course
        // result is not missed.
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        dataBinding.handler = Presenter()
        // subscribe to navigation changes
        subscribeToNavigationChanges(viewModel)
        // Load-more starts disabled until a homework page reports that more pages exist.
        refreshLayout.setEnableLoadMore(false)
        // Refresh is used both by pull-down and by autoRefresh from course, sort and result
        // changes, and it always restarts at page 1.
        refreshLayout.setOnRefreshListener(OnRefreshListener { refreshlayout ->
            mCurrentPage = 1
            getData()
        })
        // The page is advanced before fetching, and the response's currentPage then routes it to
        // the append path.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout ->
            mCurrentPage += 1
            getData()
        })
    }

    inner class Presenter {
        fun onClick(view: View) {
            // Clicks that CommonUtils.isFastClick rejects are dropped.
            if (CommonUtils.isFastClick()) {
                return
            }
            when (view.id) {
                R.id.tv_select_course -> {
                    showSelectCourseDialog()
                }
                R.id.iv_sort->{
                    // Flips the order and its icon, then refreshes from page 1 with the new order.
                    if (mSortType=="ASC"){
                        mSortType="DESC"
                        iv_sort?.setImageResource(R.drawable.ic_homework_sort_up)
                    }else{
                        mSortType="ASC"
                        iv_sort?.setImageResource(R.drawable.ic_homework_sort_down)
                    }
                    refreshLayout?.autoRefresh()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showSelectCourseDialog() {
        // Without a loaded course list there is nothing to offer, so a toast is shown instead.
        if (mCourseList == null) {
            ToastUtils.show("课程数据异常")
            return
        }
        CourseSelectDialogBuilder.with(context)
            .setup()
            .setCourses(mCourseList)
            .setSelectedCourseId(mCourse?.courseProductId ?: 0)
            .setOnResultListener(object : ResultCallback<HomeworkUnsubmitCourseBean> {
                override fun onResult(data: HomeworkUnsubmitCourseBean) {
                    var courseId = data.courseProductId
                    // Choosing the course that is already selected changes nothing and does not
                    // refresh.
                    if (mCourse == null || courseId != mCourse!!.courseProductId) {
                        mCourse = data
                        tv_select_course?.text = mCourse!!.courseProductName
                        refreshLayout?.autoRefresh()
                    }
                }
            })
            .show(this)
    }

    companion object {
        /**
         * Takes no arguments, because all state is loaded after the view is created.
         */
        fun newInstance() = HomeworkUnSubFragment()
    }
}
