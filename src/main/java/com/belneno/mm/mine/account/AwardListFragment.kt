/*
 * Shows a paged list of award records in a pull-to-refresh list backed by AccountViewModel.
 * onViewCreated binds the view and attaches the observers, onActivityCreated creates the adapter
 * and marks the fragment prepared, and lazyLoad then starts a refresh. Refresh and load-more
 * gestures set mPageIndex and call getData, which asks the view model for that page. Results and
 * failures come back through LiveData observers that fill or extend the adapter and switch between
 * the content, empty and failure states. The failure observer reads mPageIndex to tell a failed
 * first page from a failed later one.
 */
package com.belneno.mm.mine.account

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentAccountAwardListBinding
import com.belneno.mm.mine.account.adapter.AccountAwardListAdapter
import kotlinx.android.synthetic.main.fragment_account_award_list.*

/**
 * A simple [Fragment] subclass.
 */
class AwardListFragment : LazyLoadFragment(), IBaseViewModel<AccountViewModel> {
    private lateinit var dataBinding: FragmentAccountAwardListBinding
    private var mAdapter: AccountAwardListAdapter? = null
    // Page to request next. It starts at 1, goes back to 1 on refresh, goes up by one on load
    // more, and goes back down if that later page fails.
    private var mPageIndex = 1

    companion object {
        fun newInstance() = AwardListFragment()
    }


    override fun getViewModel(): AccountViewModel {
        return obtainViewModel(AccountViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_award_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentAccountAwardListBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        subscribeToNavigationChanges(viewModel)

        // The refresh layout hosts the empty / content / failure states
        setContentLayout(refreshLayout)
        // Load more stays off until a response shows that more pages exist.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            mPageIndex = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPageIndex++
            getData()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // context!! throws if the fragment is not attached; setPrepared is called only after the
        // adapter is attached.
        mAdapter = AccountAwardListAdapter(context!!)
        recyclerView.adapter = mAdapter
        setPrepared(true)

    }

    override fun lazyLoad() {
        // The refresh listener set in onViewCreated resets mPageIndex to 1 and calls getData.
        refreshLayout.autoRefresh()
    }

    override fun getData() {
        dataBinding.viewModel?.loadAwards(mPageIndex)
    }


    override fun subscribeToNavigationChanges(viewModel: AccountViewModel) {
        viewModel.awardsData.observe(this, Observer { it ->
            setDataLoaded(true)
            it?.let {
               // Page 1 replaces the adapter contents, so a refresh drops earlier pages; later
               // pages are appended, and only page 1 can show the empty state.
               if(it.currentPage == 1){
                   refreshLayout?.finishRefresh()
                   mAdapter?.setData(it.list)
                   mAdapter?.notifyDataSetChanged()
                   if(mAdapter?.itemCount == 0){
                       showEmpty("\u6682\u65e0\u5956\u5b66\u91d1\u8bb0\u5f55")
                   } else {
                       showContent()
                   }
               } else {
                   refreshLayout?.finishLoadMore()
                   mAdapter?.addData(it.list)
                   mAdapter?.notifyDataSetChanged()
               }

                // With pages = 3, load more is enabled after pages 1 and 2 arrive and disabled
                // once page 3 arrives.
                if (it.currentPage == it.pages) {
                    refreshLayout?.setEnableLoadMore(false)
                } else {
                    refreshLayout?.setEnableLoadMore(true)
                }

            }
        })
        viewModel.failEvent.observe(this, Observer {
            // A failed later page keeps the list and only shows a toast, and mPageIndex goes back
            // (3 to 2) so the next load more asks for the same page.
            if (mPageIndex > 1) {
                mPageIndex--
                refreshLayout?.finishLoadMore()
                ToastUtils.show(it?.message ?: "\u83b7\u53d6\u5931\u8d25")
            } else {
                refreshLayout?.finishRefresh()
                ToastUtils.show(it?.message ?: "\u83b7\u53d6\u5931\u8d25")
                showLoadFail()
            }

        })

        viewModel.loginExpiredEvent.observe(this, Observer {
            CommonUtils.toLogin(context)
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        val viewModel = getViewModel()
        // The observers use the fragment as owner, so they are removed here; onViewCreated
        // registers new ones when the view is created again.
        viewModel.awardsData.removeObservers(this)
        viewModel.failEvent.removeObservers(this)
        viewModel.loginExpiredEvent.removeObservers(this)

    }
}
