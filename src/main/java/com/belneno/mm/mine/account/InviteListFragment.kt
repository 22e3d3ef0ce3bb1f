/*
 * Shows the account's invite records as a paged list inside a pull-to-refresh layout, fed by
 * AccountViewModel. A refresh resets the page counter to 1 and a load-more raises it by one, and
 * both then call getData to request the invite summary and that page. Results come back through
 * observed LiveData: page 1 replaces the list, later pages are appended, and load-more stays
 * enabled only while the current page differs from the page count. A failure during load-more
 * rolls the counter back, and a login-expired event opens the login screen.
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
import com.zenlenix.net.ListResponse
import com.zenlenix.net.bean.AccountInviteBean
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentAccountInviteListBinding
import com.belneno.mm.mine.account.adapter.AccountInviteListAdapter
import com.belneno.mm.viewmodel.FailInfo
import kotlinx.android.synthetic.main.fragment_account_invite_list.*

class InviteListFragment: LazyLoadFragment(), IBaseViewModel<AccountViewModel> {

    companion object {
        fun newInstance() = InviteListFragment()
    }

    // Assigned in onViewCreated; getData reads the view model through it, so data must not be
    // requested before the view exists.
    private lateinit var dataBinding: FragmentAccountInviteListBinding


    // This is the page requested next. If loading page 3 fails, handleFailure sets it back to 2,
    // so the next load-more asks for page 3 again.
    private var mPageIndex = 1
    private var mAdapter: AccountInviteListAdapter? = null

    override fun getViewModel(): AccountViewModel = obtainViewModel(AccountViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_account_invite_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentAccountInviteListBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        subscribeToNavigationChanges(viewModel)

        setContentLayout(refreshLayout)
        // Load-more stays off until a response shows that more pages exist.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { mPageIndex = 1;getData() })
        refreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { mPageIndex += 1;getData() })

        recyclerView.layoutManager = LinearLayoutManager(this.context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdapter = AccountInviteListAdapter(context!!)
        recyclerView.adapter = mAdapter
        // The fragment is marked prepared only after the adapter is attached, because
        // handleResponse fills the list through mAdapter.
        setPrepared(true)
    }

    override fun lazyLoad() {
        // autoRefresh fires the refresh listener, which resets the page to 1 and calls getData.
        refreshLayout.autoRefresh()
    }

    override fun getData() {
        dataBinding.viewModel?.loadInvitesInfo()
        dataBinding.viewModel?.loadInvites(mPageIndex)
    }

    /**
     * 监听
     */
    override fun subscribeToNavigationChanges(viewModel: AccountViewModel) {
        viewModel.invitesData.observe(this,Observer<ListResponse<AccountInviteBean>>{handleResponse(it)})


        viewModel.failEvent.observe(this,Observer<FailInfo>{handleFailure(it)})
        viewModel.loginExpiredEvent.observe(this,Observer<Void>{handleLoginExpired(it)})
    }

    private fun handleResponse(response: ListResponse<AccountInviteBean>?) {
        setDataLoaded(true)
        response?.let{
            // Page 1 replaces the list. If the replaced list is empty, the empty state is shown
            // instead of the content.
            if (it.currentPage == 1) {
                refreshLayout?.finishRefresh()
                mAdapter?.setData(it.list)
                mAdapter?.notifyDataSetChanged()
                if (mAdapter?.itemCount==0){
                    showEmpty("暂无邀请记录")
                }else{
                    showContent()
                }

            }else{
                refreshLayout?.finishLoadMore()
                mAdapter?.addData(it.list)
                mAdapter?.notifyDataSetChanged()
            }
            // With currentPage 2 and pages 2, load-more is turned off. With pages 3, it stays on.
            if (it.currentPage == it.pages) {
                refreshLayout?.setEnableLoadMore(false)
            } else {
                refreshLayout?.setEnableLoadMore(true)
            }
        }
    }
    private fun handleFailure(failInfo: FailInfo?) {

        // A failed load-more keeps the rows already shown and only shows a toast. A failed first
        // page also shows the load-failure state.
        if (mPageIndex>1){
            mPageIndex -= 1
            refreshLayout?.finishLoadMore()
            ToastUtils.show(failInfo?.message ?:"获取失败")
        }else{
            refreshLayout?.finishRefresh()
            ToastUtils.show(failInfo?.message ?:"获取失败")
            showLoadFail()
        }
    }

    private fun handleLoginExpired(v: Void?) {
        CommonUtils.toLogin(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val viewModel = getViewModel()
        // The observers were registered with the fragment as owner, and the fragment outlives its
        // view. Removing them here stops a recreated view from adding duplicate observers.
        viewModel.invitesData.removeObservers(this)
        viewModel.failEvent.removeObservers(this)
        viewModel.loginExpiredEvent.removeObservers(this)
    }

}
