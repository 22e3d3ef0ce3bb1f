/*
 * Shows a paged list bound to CircleViewModel: pulling down resets the offset and reloads from the
 * start together with the count, pulling up loads from the current offset. A single observer
 * serves both cases by checking offset and then advancing it by the items received, so offset is
 * the state shared by the listeners and the observer. Failures end both spinners with a toast; an
 * expired login opens the login screen.
 */
package com.belneno.mm.circle

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.TabCircleFragmentBinding

/**
 * 成长圈列表：下拉刷新从头加载，上拉每次加载下一页（每页10条）
 */
class CircleTabFragment : Fragment(), IBaseViewModel<CircleViewModel> {

    companion object {
        fun newInstance(): CircleTabFragment = CircleTabFragment()
    }

    private lateinit var dataBinding: TabCircleFragmentBinding
    private var adapter: CircleListAdapter? = null
    /**
     * Number of items already shown; 0 means the next result replaces the list instead of
     * appending.
     */
    private var offset = 0

    override fun getViewModel(): CircleViewModel = obtainViewModel(CircleViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_circle, container, false)
        dataBinding = TabCircleFragmentBinding.bind(view)
        dataBinding.setViewModel(getViewModel())
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CircleListAdapter(view.context)
        dataBinding.circleList.layoutManager = LinearLayoutManager(view.context)
        dataBinding.circleList.adapter = adapter
        dataBinding.refreshLayout.setOnRefreshListener {
            offset = 0
            dataBinding.viewModel?.loadCircleList(offset)
            dataBinding.viewModel?.loadCircleCount()
        }
        dataBinding.refreshLayout.setOnLoadMoreListener {
            dataBinding.viewModel?.loadCircleList(offset)
        }
        // Starts a refresh, which runs the refresh listener above and so makes the first load.
        dataBinding.refreshLayout.autoRefresh()
    }

    override fun subscribeToNavigationChanges(viewModel: CircleViewModel) {
        // Removing first keeps one observer per LiveData when the view is recreated and this runs
        // again.
        viewModel.circleList.removeObservers(this)
        viewModel.failEvent.removeObservers(this)
        viewModel.loginExpiredEvent.removeObservers(this)
        viewModel.circleList.observe(this, Observer { response ->
            val list = response?.list ?: emptyList()
            // Offset decides which spinner ends and whether the list is replaced or appended to.
            if (offset == 0) {
                dataBinding.refreshLayout.finishRefresh()
                adapter?.setData(list)
            } else {
                dataBinding.refreshLayout.finishLoadMore()
                adapter?.addData(list)
            }
            adapter?.notifyDataSetChanged()
            // E.g. a first page of 10 items sets offset to 10, so the next pull up asks from item
            // 10.
            offset += list.size
            // 不足一页说明已经到底
            dataBinding.refreshLayout.setEnableLoadMore(list.size >= 10)
        })
        viewModel.failEvent.observe(this, Observer { failInfo ->
            dataBinding.refreshLayout.finishRefresh()
            dataBinding.refreshLayout.finishLoadMore()
            ToastUtils.show(failInfo?.message ?: "加载失败")
        })
        viewModel.loginExpiredEvent.observe(this, Observer {
            CommonUtils.toLogin(context)
        })
    }
}
