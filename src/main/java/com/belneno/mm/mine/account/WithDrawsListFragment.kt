/*
 * Shows a paged, pull-to-refresh list of withdrawal records, loaded the first time the fragment is
 * lazily shown. Refresh resets the page counter to 1 and load-more increments it; both then call
 * getData, which asks AccountViewModel for that page. Replies arrive through observed LiveData.
 * Page 1 replaces the adapter contents and picks the empty or content state, while later pages
 * append. A failure ends the running refresh or load-more animation and rolls a load-more page
 * number back.
 */
package com.belneno.mm.mine.account

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.ListResponse
import com.zenlenix.net.bean.AccountWithDrawsBean
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentWithDrawsListBinding
import com.belneno.mm.mine.account.adapter.AccountWithDrawsListAdapter
import com.belneno.mm.viewmodel.FailInfo

//提现记录

class WithDrawsListFragment : LazyLoadFragment(), IBaseViewModel<AccountViewModel> {

    /**
     * Page to request next, starting at 1; a failed load-more decrements it so the next load-more
     * asks for the same page again.
     */
    private var mPageIndex = 1

    private var mAdapter: AccountWithDrawsListAdapter? = null

    private lateinit var dataBinding: FragmentWithDrawsListBinding

    companion object {

        fun newInstance(): WithDrawsListFragment = WithDrawsListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_with_draws_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentWithDrawsListBinding.bind(view)
        //设置viewmodel
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        //接收viewmodel通知
        subscribeToNavigationChanges(viewModel)
        setContentLayout(view.findViewById(R.id.refreshLayout))
        // Load-more stays off until a response shows that more pages exist.
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mPageIndex = 1
                getData()
            }
        })
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the request is sent; the failEvent observer undoes this if
                // the load fails.
                mPageIndex++
                getData()
            }
        })
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached before setPrepared(true), because the refresh started by
        // lazyLoad delivers its rows into mAdapter.
        mAdapter = AccountWithDrawsListAdapter(context!!)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        setPrepared(true)
    }

    override fun lazyLoad() {
        // autoRefresh runs the OnRefreshListener set in onViewCreated, so the first load resets
        // mPageIndex to 1 and calls getData.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun getData() {
        // Only the page number is passed here; the observer picks replace or append from the
        // currentPage the response reports.
        dataBinding.viewModel?.loadWithdraws(mPageIndex)
    }

    override fun getViewModel(): AccountViewModel {
        return obtainViewModel(AccountViewModel::class.java)
    }

    /**
     * 当viewmodel有通知后的处理
     */
    override fun subscribeToNavigationChanges(viewModel: AccountViewModel) {
        viewModel.withdrawsData.observe(this, Observer<ListResponse<AccountWithDrawsBean>> {
            setDataLoaded(true)
            if (it != null) {
                // Page 1 replaces all rows and ends the refresh animation; any other page appends
                // and ends the load-more animation.
                if (it.currentPage == 1) {
                    //刷新
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    mAdapter?.setData(it.list)
                    mAdapter?.notifyDataSetChanged()
                    // This is checked after setData, so an empty first page shows the empty state.
                    if (mAdapter?.itemCount == 0) {
                        showEmpty("暂无提现记录")
                    } else {
                        showContent()
                    }
                } else {
                    //加载更多
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    mAdapter?.addData(it.list)
                    mAdapter?.notifyDataSetChanged()
                }
                // For example, currentPage 3 of 3 pages turns load-more off, and currentPage 2 of
                // 3 turns it on.
                if (it.currentPage == it.pages) {
                    //没有更多了
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
            }
        })
        viewModel.failEvent.observe(this, Observer<FailInfo?> {
            // A page above 1 means the failure came from load-more. Failing on page 3 sets
            // mPageIndex back to 2 and keeps the rows already shown. Failing on page 1 shows the
            // load-fail state instead.
            if (mPageIndex > 1) {
                mPageIndex--
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                ToastUtils.show(it?.message ?: "获取失败")
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                ToastUtils.show(it?.message ?: "获取失败")
                showLoadFail()
            }
        })
        //登陆过期
        viewModel.loginExpiredEvent.observe(this, Observer<Void> {
            CommonUtils.toLogin(context)
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The observers are registered with the fragment as owner, and the fragment can outlive
        // its view. Without this removal, a recreated view would add a second set of observers,
        // and each event would be handled twice.
        val viewModel = getViewModel()
        viewModel.withdrawsData.removeObservers(this)
        viewModel.failEvent.removeObservers(this)
        viewModel.loginExpiredEvent.removeObservers(this)
    }

}
