/*
 * Shows a paged homework list with a statistics header inside a pull-to-refresh layout, and loads
 * it lazily once the tab is ready. The refresh and load-more listeners set mPageIndex and call
 * getData, which asks HomeworkViewModel for statistics and one list page. The view model's
 * LiveData feeds the nested observers, which end the refresh or load-more indicator, pick the
 * content, empty or failure view, and fill the adapter. Observers read mPageIndex to tell a
 * first-page load from a load-more, and step it back when a later page fails.
 */
package com.belneno.mm.homework

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.bus.LiveDataEventBus
import com.zenlenix.db.Baby
import com.zenlenix.net.ListResponse
import com.zenlenix.net.bean.HomeworkItemBean
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.TabHomeworkFragmentBinding
import com.belneno.mm.event.MainTabEvent
import com.belneno.mm.homework.detail.HomeworkDetailActivity
import com.belneno.mm.homework.unsub.HomeworkUnSubActivity
import com.belneno.mm.viewmodel.FailInfo
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus

open class HomeworkTabFragment : LazyLoadFragment(), IBaseViewModel<HomeworkViewModel> {

    private lateinit var dataBinding: TabHomeworkFragmentBinding

    private var mAdapter: HomeworkListAdapter? = null

    /**
     * One-based page of the request in flight: set to 1 on refresh, incremented on load-more, and
     * decremented by the observers when a later page fails, so the next load-more asks for that
     * page again.
     */
    private var mPageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These bus observers use the fragment itself as lifecycle owner, so they survive view
        // recreation. A baby info change redraws only adapter position 0, while a baby switch
        // reloads everything.
        LiveDataEventBus.with("baby_info_change").observe(this, Observer {
            mAdapter?.notifyItemChanged(0)
        })
        LiveDataEventBus.with("baby_switch", Baby::class.java).observe(this, Observer {
            reloadData()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_homework, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = TabHomeworkFragmentBinding.bind(view)
        setContentLayout(dataBinding.refreshLayout)

        // Observers are bound to viewLifecycleOwner, so each new view gets its own set and
        // LiveData drops those of a destroyed view.
        dataBinding.viewModel = getViewModel().also {
            subscribeToNavigationChanges(it)
        }

        // Load-more stays off until a list response reports further pages.
        dataBinding.refreshLayout.isEnableLoadMore = false
        dataBinding.refreshLayout.setOnRefreshListener {
            mPageIndex = 1
            getData()
        }
        dataBinding.refreshLayout.setOnLoadMoreListener {
            mPageIndex++
            getData()
        }
        dataBinding.homeworkList.layoutManager = LinearLayoutManager(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built here because the binding already exists from onViewCreated;
        // setPrepared comes last, once the adapter and its listeners are set.
        mAdapter = HomeworkListAdapter(context!!)
        dataBinding.homeworkList.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<HomeworkItemBean> {
            override fun onItemClick(data: HomeworkItemBean, position: Int) {
                // isFastClick drops repeated taps, and only a result passing ResultOkFilter
                // triggers lazyLoad to refresh the list.
                if (!CommonUtils.isFastClick()) {
                    ActivityLauncher.from(context!!)
                            .target(HomeworkDetailActivity::class.java)
                            .putExtra("homeworkId", data.homeworkId)
                            .startForResult()
                            .filter(ResultOkFilter())
                            .subscribe {
                                lazyLoad()
                            }
                }
            }
        })
        mAdapter?.setOnItemChildClickListener(object : BaseListAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                if (!CommonUtils.isFastClick()) {
                    // The resubmit button opens the subscription screen and refreshes on an
                    // accepted result. The two empty-state buttons post a MainTabEvent carrying a
                    // tab key.
                    when (view.id) {
                        R.id.tvReSubmit -> {
                            //订阅本学科练习按钮
                            ActivityLauncher.from(context!!)
                                    .target(HomeworkUnSubActivity::class.java)
                                    .startForResult()
                                    .filter(ResultOkFilter())
                                    .subscribe {
                                        lazyLoad()
                                    }
                        }
                        R.id.tv_empty_circle -> {
                            //本周练习
                            EventBus.getDefault().post(MainTabEvent("circle"))
                        }
                        R.id.tv_empty_study -> {
                            //正确率按钮点击
                            EventBus.getDefault().post(MainTabEvent("home"))
                        }
                    }
                }
            }
        })
        setPrepared(true)
    }

    override fun lazyLoad() {
        // autoRefresh runs the refresh listener, which resets mPageIndex to 1 and calls getData.
        dataBinding.refreshLayout.autoRefresh()
    }

    override fun getData() {
        XLogger.e()
        // Statistics are requested on every call, including load-more, alongside the list page for
        // the current mPageIndex.
        dataBinding.viewModel?.loadStatistics()
        dataBinding.viewModel?.loadList(mPageIndex)
    }

    override fun onReload() {
        super.onReload()
        showContent()
        lazyLoad()
    }

    override fun subscribeToNavigationChanges(viewModel: HomeworkViewModel) {
        viewModel.list.observe(viewLifecycleOwner, HomeworkListObserver(viewModel, this))
        viewModel.failEvent.observe(viewLifecycleOwner, LoadFailObserver(viewModel, this))
        viewModel.statistics.observe(viewLifecycleOwner, Observer { data ->
            if (data == null) {
                // A null statistics value leaves the current header as it is.
                return@Observer
            }
            mAdapter?.setHeadData(data)
        })
        viewModel.errorMessage.observe(viewLifecycleOwner, LogInfoObserver)
        viewModel.loginExpiredEvent.observe(viewLifecycleOwner, Observer {
            // Stops whichever indicator the current page started, then sends the user to login.
            if (mPageIndex == 1) {
                dataBinding.refreshLayout.finishRefresh()
            } else {
                dataBinding.refreshLayout.finishLoadMore()
            }
            CommonUtils.toLogin(context)
        })
    }

    override fun getViewModel(): HomeworkViewModel {
        return obtainViewModel(HomeworkViewModel::class.java)
    }

    inner class Presenter {
        fun onClick(view: View) {

        }
    }


    object LogInfoObserver : Observer<String> {
        override fun onChanged(t: String?) {
            XLogger.i(t)
        }
    }

    /**
     * Holds the fragment. It is registered with the fragment's view lifecycle as owner.
     */
    class LoadFailObserver(private val model: HomeworkViewModel, private val fragment: HomeworkTabFragment) : Observer<FailInfo> {
        /**
         * On page 1 the refresh ends and the whole view changes: a null or cancelled info shows
         * the load-fail view, and any other info shows the empty view with its message. On a later
         * page the index steps back (a failed page 3 leaves mPageIndex at 2), and a toast shows
         * the message or a default text.
         */
        override fun onChanged(t: FailInfo?) {
            if (fragment.mPageIndex == 1) {
                fragment.dataBinding.refreshLayout.finishRefresh()
                if (t == null) {
                    fragment.showLoadFail()
                } else {
                    if (t.isNotCancelled) {
                        fragment.showEmpty(t.message)
                    } else {
                        fragment.showLoadFail()
                    }
                }
            } else {
                fragment.mPageIndex--
                fragment.dataBinding.refreshLayout.finishLoadMore()
                ToastUtils.show(model.getApplication<android.app.Application>(), t?.message ?: "加载失败")
            }
        }
    }

    class HomeworkListObserver(private val model: HomeworkViewModel, private val fragment: HomeworkTabFragment) : Observer<ListResponse<HomeworkItemBean>> {
        override fun onChanged(data: ListResponse<HomeworkItemBean>?) {
            // A null response is treated as a failure: the full load-fail view on page 1,
            // otherwise a page rollback and a toast.
            if (data == null) {
                if (fragment.mPageIndex == 1) {
                    fragment.dataBinding.refreshLayout.finishRefresh()
                    fragment.showLoadFail()
                } else {
                    fragment.mPageIndex--
                    fragment.dataBinding.refreshLayout.finishLoadMore()
                    ToastUtils.show(model.getApplication<android.app.Application>(), "加载失败")
                }
                return
            }
            fragment.setDataLoaded(true)
            fragment.showContent()
            // Flag the first item of each commit day
            var date = 0L
            // Compares each item's commit time with the last flagged day; for example, times on
            // Mon, Mon, Tue give true, false, true. date restarts at 0 for every response, so a
            // load-more page always flags its first item, and a commit time of 0 makes the next
            // item count as first as well.
            data.list?.forEach {
                if (date == 0L) {
                    date = it.homeworkCommitTime
                    it.isFirstDay = true
                } else {
                    if (DateUtils.isSameDay(date, it.homeworkCommitTime)) {
                        it.isFirstDay = false
                    } else {
                        date = it.homeworkCommitTime
                        it.isFirstDay = true
                    }
                }
            }
            // With pages = 3, a response for page 1 or 2 enables load-more and hides the adapter's
            // empty item; only the last page disables load-more and shows it.
            if (data.currentPage != data.pages) {
                fragment.dataBinding.refreshLayout.isEnableLoadMore = true
                fragment.mAdapter?.setShowEmpty(false)
            } else {
                fragment.dataBinding.refreshLayout.isEnableLoadMore = false
                fragment.mAdapter?.setShowEmpty(true)
            }
            // A total of 0 turns load-more off even when currentPage differs from pages.
            if (data.total == 0) {
                fragment.mAdapter?.setShowFooter(true)
                fragment.dataBinding.refreshLayout.setEnableLoadMore(false)
            } else {
                fragment.mAdapter?.setShowFooter(false)
            }
            // Branches on the page the server returned, not on mPageIndex: page 1 replaces the
            // adapter data, later pages append to it, and either way the whole list is redrawn.
            if (data.currentPage == 1) {
                fragment.dataBinding.refreshLayout.finishRefresh()
                fragment.mAdapter?.setData(data.list)
                fragment.mAdapter?.notifyDataSetChanged()
            } else {
                fragment.dataBinding.refreshLayout.finishLoadMore()
                fragment.mAdapter?.addData(data.list)
                fragment.mAdapter?.notifyDataSetChanged()
            }
        }
    }
}
