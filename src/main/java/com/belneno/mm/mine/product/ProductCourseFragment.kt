/*
 * Loads purchased courses page by page through ProductViewModel.loadProductCourses, using the
 * refresh layout as both trigger and spinner. lazyLoad starts an auto refresh, the refresh
 * listener resets to page 1 and calls getData, and load-more advances the page. The courseList
 * observer replaces rows for page 1 and appends them for later pages, then allows load-more while
 * currentPage is below pages. The two filter texts set mStatus, recolour themselves and reload. A
 * successful binding in BindBabyDialog marks the activity result OK and reloads as well. The
 * adapter is made in onActivityCreated, and setPrepared(true) is called right after.
 */
package com.belneno.mm.mine.product

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentCoursePurchaseBinding

/**
 * 已购课程: paged list of purchased courses, all of them or only those not yet bound to a baby.
 * The bind button of a row opens BindBabyDialog for that course.
 */
class ProductCourseFragment : LazyLoadFragment(), IBaseViewModel<ProductViewModel> {

    private lateinit var dataBinding: FragmentCoursePurchaseBinding
    private var mAdapter: ProductCourseListAdapter? = null
    /**
     * Page being requested, starting at 1. Load-more raises it before the request and a failure
     * lowers it back.
     */
    private var mPageIndex = 1
    /**
     * null lists every course; "1" lists the courses not bound to a baby yet.
     */
    private var mStatus: String? = null

    companion object {
        fun newInstance() = ProductCourseFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_purchase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentCoursePurchaseBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.productViewModel = viewModel
        subscribeToNavigationChanges(viewModel)
        setContentLayout(dataBinding.refreshLayout)
        // Load-more stays off until a page result shows that more pages remain.
        dataBinding.refreshLayout.setEnableLoadMore(false)
        dataBinding.refreshLayout.setOnRefreshListener {
            mPageIndex = 1
            getData()
        }
        dataBinding.refreshLayout.setOnLoadMoreListener {
            // Example: after page 1 of 3 arrives, pulling up sets 2 and requests it; if that
            // fails, the fail observer sets it back to 1.
            mPageIndex++
            getData()
        }
        dataBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        dataBinding.firstText.text = "全部课程"
        dataBinding.secondText.text = "待绑定"
        dataBinding.firstText.setOnClickListener { selectStatus(null) }
        dataBinding.secondText.setOnClickListener { selectStatus("1") }
        showStatus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter needs a non-null context here. mAdapter is null before this point, and every
        // use of it goes through ?.
        mAdapter = ProductCourseListAdapter(context!!)
        dataBinding.recyclerView.adapter = mAdapter
        mAdapter?.setOnItemChildClickListener(object : BaseListAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View?, position: Int) {
                // Taps that CommonUtils.isFastClick reports as too quick are ignored.
                if (CommonUtils.isFastClick()) return
                val course = mAdapter?.getItem(position) ?: return
                BindBabyDialog.create(context).build()
                        .setCourse(course)
                        .setOnResultListener {
                            // RESULT_OK reaches the activity that opened this screen, and lazyLoad
                            // refreshes this list from page 1.
                            activity?.setResult(Activity.RESULT_OK)
                            lazyLoad()
                        }
                        .show(activity)
            }
        })
        // The fragment is marked ready for the base class once the adapter exists.
        setPrepared(true)
    }

    /**
     * Example: tapping 待绑定 sets "1", turns that text orange and the other grey, then refreshes
     * from page 1 with that status.
     */
    private fun selectStatus(status: String?) {
        mStatus = status
        showStatus()
        lazyLoad()
    }

    private fun showStatus() {
        // Only null versus non-null matters for the colours, so any non-null status highlights the
        // second text.
        dataBinding.firstText.setTextColor(if (mStatus == null) Color.parseColor("#FF9000") else Color.parseColor("#666666"))
        dataBinding.secondText.setTextColor(if (mStatus != null) Color.parseColor("#FF9000") else Color.parseColor("#666666"))
    }

    override fun lazyLoad() {
        // autoRefresh triggers the refresh listener, which resets mPageIndex to 1 before calling
        // getData.
        dataBinding.refreshLayout.autoRefresh()
    }

    override fun getData() {
        // The first argument is passed as null.
        dataBinding.productViewModel?.loadProductCourses(null, mStatus, mPageIndex)
    }

    override fun getViewModel(): ProductViewModel = obtainViewModel(ProductViewModel::class.java)

    override fun subscribeToNavigationChanges(viewModel: ProductViewModel) {
        viewModel.courseList.observe(this, Observer {
            // A null result changes nothing on screen.
            it ?: return@Observer
            // The server's currentPage, not mPageIndex, decides between replacing and appending
            // rows.
            if (it.currentPage == 1) {
                dataBinding.refreshLayout.finishRefresh()
                mAdapter?.setData(it.list)
                if (it.list.isNullOrEmpty()) showEmpty("暂无已购课程") else showContent()
            } else {
                dataBinding.refreshLayout.finishLoadMore()
                mAdapter?.addData(it.list)
            }
            mAdapter?.notifyDataSetChanged()
            // Example: currentPage 2 of 3 pages keeps load-more on; at 3 of 3 it turns off.
            dataBinding.refreshLayout.setEnableLoadMore(it.currentPage < it.pages)
        })
        viewModel.failEvent.observe(this, Observer {
            // This undoes the load-more increment so the next pull asks for the same page again;
            // page 1 is never lowered.
            if (mPageIndex > 1) mPageIndex--
            dataBinding.refreshLayout.finishRefresh()
            dataBinding.refreshLayout.finishLoadMore()
            // Shows the server message if there is one, otherwise a default text.
            ToastUtils.show(it?.message ?: "获取失败")
        })
        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(context) })
    }
}
