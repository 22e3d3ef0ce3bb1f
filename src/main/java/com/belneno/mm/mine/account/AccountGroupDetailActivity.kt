/*
 * Lists a group's members for a chosen date range, sorted by a chosen field in either order. The
 * filter state is held in three fields. A click on the layout changes one of them, refreshes the
 * labels and calls autoRefresh. The refresh listener runs getData, which turns the state into
 * dates and sort keys for loadGroupMembers. The groupMembers observer ends the refresh and fills
 * the adapter; failures end it with a toast.
 */
package com.belneno.mm.mine.account

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ActivityGroupDetailBinding
import com.belneno.mm.mine.account.adapter.GroupMemberListAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 团队详情: the group's members for a date range, sorted by one field in either order.
 */
class AccountGroupDetailActivity : BaseTitleActivity(), IBaseViewModel<AccountViewModel> {

    private lateinit var dataBinding: ActivityGroupDetailBinding
    private var mAdapter: GroupMemberListAdapter? = null
    /**
     * Index into DAYS and DATE_NAMES, from 0 to 3.
     */
    private var dateIndex = 0
    /**
     * Index into SORTS and SORT_NAMES, from 0 to 2.
     */
    private var sortIndex = 0
    /**
     * Either "desc" or "asc"; it starts at "desc".
     */
    private var sortType = "desc"

    override fun getViewModel(): AccountViewModel = obtainViewModel(AccountViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_group_detail, null, false)
        setContentView(dataBinding.root)
        setNoTitle()
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        // The layout's click handler; despite its name, it is the inner class below.
        dataBinding.presenter = ClassBaseFragment()
        subscribeToNavigationChanges(viewModel)
        dataBinding.ivBack.setOnClickListener { finish() }
        dataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = GroupMemberListAdapter(this)
        dataBinding.recyclerView.adapter = mAdapter
        // Only pull-to-refresh loads data; there is no paging.
        dataBinding.refreshLayout.setEnableLoadMore(false)
        dataBinding.refreshLayout.setOnRefreshListener { getData() }
        showFilters()
        // Triggers the refresh listener, which makes the first getData call.
        dataBinding.refreshLayout.autoRefresh()
    }

    /**
     * The view model passes its four strings on in order as startDate, endDate, sort and sortType.
     */
    override fun getData() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val end = Calendar.getInstance()
        val start = Calendar.getInstance()
        // With dateIndex 2, start is seven days before today and end is today.
        start.add(Calendar.DAY_OF_MONTH, -DAYS[dateIndex])
        // With dateIndex 3, start and end are both one day back, so the range is only yesterday.
        if (dateIndex == 3) end.add(Calendar.DAY_OF_MONTH, -1)
        // With dateIndex 0, both dates are sent empty; the subtraction of zero days above has no
        // effect.
        val startDate = if (dateIndex == 0) "" else format.format(start.time)
        val endDate = if (dateIndex == 0) "" else format.format(end.time)
        dataBinding.viewModel?.loadGroupMembers(startDate, endDate, SORTS[sortIndex], sortType)
    }

    private fun showFilters() {
        dataBinding.tvDateText.text = DATE_NAMES[dateIndex]
        dataBinding.tvSelectSort.text = SORT_NAMES[sortIndex]
        dataBinding.tvSortOrder.text = if (sortType == "desc") "降序" else "升序"
    }

    override fun subscribeToNavigationChanges(viewModel: AccountViewModel) {
        viewModel.groupMembers.observe(this, Observer {
            dataBinding.refreshLayout.finishRefresh()
            // A null list is shown as an empty one.
            mAdapter?.setData(it ?: ArrayList())
            mAdapter?.notifyDataSetChanged()
        })
        // Ends the refresh spinner and toasts the message, or a fixed text when there is none.
        viewModel.failEvent.observe(this, Observer {
            dataBinding.refreshLayout.finishRefresh()
            ToastUtils.show(it?.message ?: "加载失败")
        })
        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(this) })
    }

    /**
     * Click handler of the layout: the date label steps through the ranges, the sort-order label
     * flips the order, and the group row steps through the sort fields. Each change reloads.
     */
    inner class ClassBaseFragment {
        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) return
            // Any clicked view other than the date label or the sort-order label advances the sort
            // field, wrapping from 2 back to 0.
            when (view) {
                // Cycles through the ranges: from 3, (3 + 1) % 4 gives 0.
                dataBinding.tvDateLabel -> dateIndex = (dateIndex + 1) % DAYS.size
                dataBinding.tvSortOrder -> sortType = if (sortType == "desc") "asc" else "desc"
                else -> sortIndex = (sortIndex + 1) % SORTS.size
            }
            showFilters()
            dataBinding.refreshLayout.autoRefresh()
        }
    }

    companion object {
        /**
         * DAYS pairs with DATE_NAMES and SORTS with SORT_NAMES by index, so each pair must keep
         * the same length and order.
         */
        private val DAYS = intArrayOf(0, 30, 7, 1)
        private val DATE_NAMES = arrayOf("全部", "近30天", "近7天", "昨天")
        private val SORTS = arrayOf("orderNum", "price", "joinDate")
        private val SORT_NAMES = arrayOf("按订单数", "按收益", "按加入时间")
    }
}
