/*
 * Shows the home screen: a horizontal card list from HomeViewModel inside a pull-to-refresh
 * layout, a header for the current baby, announcement dialogs, and navigation to course screens.
 * The data path runs from getData, which asks the view models to load, to LiveData observers that
 * update the adapter, stop the refresh spinner and switch between the content, empty and fail
 * views. The last announcement is kept as JSON in PrefsUtil and compared by id. Setup is spread
 * across lifecycle callbacks in a set order: binding and observers in onCreateView, refresh setup
 * in onViewCreated, then the adapter and first load in onActivityCreated. The EventBus
 * subscription lasts from onCreate to onDestroy.
 */
package com.belneno.mm.home

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.BaseApplication
import com.zenlenix.IBaseViewModel
import com.zenlenix.bus.LiveDataEventBus
import com.zenlenix.db.Baby
import com.zenlenix.db.model.BabyDbModel
import com.zenlenix.db.model.CommonDataModel
import com.zenlenix.net.bean.IndexBean
import com.zenlenix.net.response.AnnouncementResultResponse
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.belneno.app.MainActivity
import com.belneno.app.R
import com.belneno.mm.activity.BundleUtils
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.circle.CircleActivity
import com.belneno.mm.clazz.ClassDetailActivity
import com.belneno.mm.databinding.HomeFragmentBinding
import com.belneno.mm.event.HomeItemEvent
import com.belneno.mm.lesson.LessonListActivity
import com.belneno.mm.lesson.LessonListFragment
import com.belneno.mm.level.LevelListActivity
import com.belneno.mm.level.LevelListFragment
import com.belneno.mm.mine.MineActivity
import com.belneno.mm.mine.MineViewModel
import com.belneno.mm.mine.account.AccountActivity
import com.belneno.mm.mine.baby.BabyEditActivity
import com.belneno.mm.section.SectionListActivity
import com.belneno.mm.section.SectionListFragment
import com.belneno.mm.views.dialog.AnnouncementDialog
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.xlog.XLogger
import kotlinx.android.synthetic.main.fragment_new_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NewHomeFragment: LazyLoadFragment(), IBaseViewModel<HomeViewModel> {

    companion object {
        fun newInstance(): NewHomeFragment = NewHomeFragment()
    }

    /**
     * Assigned in onCreateView; getData reads it, so getData must not run before the view has been
     * created.
     */
    private lateinit var dataBinding: HomeFragmentBinding

    override fun getViewModel(): HomeViewModel = obtainViewModel(HomeViewModel::class.java)

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are added again on each onCreateView.
     */
    override fun subscribeToNavigationChanges(viewModel: HomeViewModel) {
        // On success the spinner stops, the content view is shown, the adapter's data is replaced
        // in full and the list scrolls back to its first card.
        viewModel.indexItems.observe(viewLifecycleOwner, Observer { list ->
            refreshLayout.finishRefresh()
            showContent()

            setDataLoaded(true)

            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            recyclerView.scrollToPosition(0)
        })
        // A null failInfo or a cancelled one shows the load-fail view. A failure that is not
        // cancelled shows the empty view with its message.
        viewModel.failEvent.observe(viewLifecycleOwner, Observer { failInfo ->
            refreshLayout.finishRefresh()
            failInfo?.let {
                if (it.isNotCancelled) {
                    showEmpty(it.message)
                } else {
                    showLoadFail()
                }
            } ?: showLoadFail()
        })
        // A new announcement is shown once, then kept for the "more" button.
        viewModel.announcements.observe(viewLifecycleOwner, Observer { response ->
            checkAnnouncement(response)
            // The response is saved only after checkAnnouncement has compared it, so the
            // comparison sees the previously stored id; saving first would make the ids always
            // match.
            PrefsUtil.putObject(context, "announcement", response)
        })
        // This LiveData carries no value and serves only as a signal; the spinner is stopped
        // before going to login.
        viewModel.loginExpiredEvent.observe(viewLifecycleOwner, Observer<Void> {
            refreshLayout.finishRefresh()
            CommonUtils.toLogin(context)
        })
    }

    /**
     * Created in onActivityCreated; until then the safe calls in the list observer do nothing.
     */
    private var mAdapter: HomeAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Held between onAttach and onDetach; item clicks go through it, so after detach they do
     * nothing.
     */
    private var mActivity: MainActivity? = null

    /**
     * Bound into the layout through dataBinding.presenter, with one handler that dispatches on
     * view id.
     */
    inner class Presenter {
        fun onClick(view: View) {
            // A fast repeat click returns before any navigation; ids not listed here do nothing.
            if (CommonUtils.isFastClick()) return
            when (view.id) {
                R.id.view_top_avatar -> {
                    val babyId = BaseApplication.getBabyId()
                    ActivityLauncher.from(this@NewHomeFragment).target(BabyEditActivity::class.java)
                            .putExtra("extra_baby_id", babyId).start()
                }
                R.id.tv_mine -> ActivityLauncher.from(this@NewHomeFragment).target(MineActivity::class.java).start()
                R.id.tv_circle -> ActivityLauncher.from(this@NewHomeFragment).target(CircleActivity::class.java).start()
                // Passing null reopens the stored announcement rather than checking a new one.
                R.id.tv_announcement_more -> checkAnnouncement(null)
                R.id.view_badge -> ActivityLauncher.from(this@NewHomeFragment).target(AccountActivity::class.java).start()
            }
        }
    }

    /**
     * Reads the stored announcement JSON. With null it rebuilds and shows the stored one;
     * otherwise it shows the response only when its id differs. For example, stored id 5 with
     * response id 5 shows nothing, and response id 6 shows the dialog. When nothing is stored yet
     * it returns without any dialog, even for a new response.
     */
    private fun checkAnnouncement(response: AnnouncementResultResponse?) {
        try {
            val jsonString = PrefsUtil.getString(context, "announcement", "")
            XLogger.e("currentAnnouncement: $jsonString")
            if (jsonString.isEmpty()) return
            val announcement = JSONObject(jsonString)
            // optInt gives 0 when "id" is missing.
            val id = announcement.optInt("id")
            if (response == null) {
                // getString throws when "name" is absent, which the catch below turns into no
                // dialog; the optString calls give empty strings instead.
                val name = announcement.getString("name")
                val text = announcement.optString("text")
                val image = announcement.optString("image")
                val type = announcement.optString("type")
                // Only these four fields are copied into the rebuilt response; id is not set.
                showAnnouncementDialog(AnnouncementResultResponse().apply {
                    this.name = name
                    this.text = text
                    this.image = image
                    this.type = type
                })
            } else {
                if (response.id != id) {
                    showAnnouncementDialog(response)
                }
            }
        } catch (e: Exception) {
            // Any parse or dialog error is printed and swallowed, so the home screen continues
            // without an announcement.
            e.printStackTrace()
        }

    }

    private fun showAnnouncementDialog(response: AnnouncementResultResponse) {
        AnnouncementDialog.builder(context).create()
                .setAnnouncement(response)
                .show(this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be a MainActivity or null; any other context type makes this cast throw.
        mActivity = context as MainActivity?
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * Each return to the foreground refreshes the baby header and reloads all data.
     */
    override fun onResume() {
        super.onResume()
        setBabyUI()
        getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onHomeItemEvent keeps receiving events
        // while the view is rebuilt.
        EventBus.getDefault().register(this)
        // These observers follow the fragment's lifecycle rather than the view's, so they can fire
        // while no view exists.
        LiveDataEventBus.with("baby_info_change").observe(this, Observer {
            setBabyUI()
        })
        // Switching baby reloads all data, not just the header.
        LiveDataEventBus.with("baby_switch", Baby::class.java).observe(this, Observer {
            getData()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_home, container, false)
        dataBinding = HomeFragmentBinding.bind(view)
        dataBinding.homeViewModel = getViewModel()
        dataBinding.presenter = Presenter()
        // The view model was assigned on the line above, so the forced non-null read has a value.
        subscribeToNavigationChanges(dataBinding.homeViewModel!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(refreshLayout)
        // Only pull-to-refresh is enabled; the list has no paging.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = mLayoutManager
        // The announcement "more" button is not among the bound views; it goes to the same presenter.
        tv_announcement_more.setOnClickListener { dataBinding.presenter?.onClick(it) }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The content view is restored before loading, so an earlier empty or fail view
                // gives way to the spinner.
                showContent()
                getData()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here because recyclerView comes from the inflated view.
        mAdapter = HomeAdapter(context)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<IndexBean> {
            override fun onItemClick(bean: IndexBean?, position: Int) {
                if (CommonUtils.isFastClick()) return
                // Every card opens the same ad page whatever its bean or position.
                mActivity?.openAdPage()
            }
        })
        getData()
    }

    override fun lazyLoad() {
        // autoRefresh fires the onRefresh listener set in onViewCreated, which calls showContent
        // and getData.
        refreshLayout.autoRefresh()
    }

    /**
     * Refreshes the header, then starts the award, index, baby list and announcement loads. Their
     * results come back through the observers in subscribeToNavigationChanges.
     */
    override fun getData() {
        XLogger.e()
        setBabyUI()
        dataBinding.homeViewModel?.loadAward()
        dataBinding.homeViewModel?.loadIndex()
        // the family's selected baby is stored as the mine screen stores it; a new one sends "baby_switch"
        obtainViewModel(MineViewModel::class.java).loadBabyList()
        refreshData()
    }

    private fun refreshData() {
        dataBinding.homeViewModel?.loadAnnouncement()
    }

    /**
     * Does nothing when no baby is stored. The text views use safe calls because this can run from
     * the event bus while the fragment has no view.
     */
    private fun setBabyUI() {
        BabyDbModel.getBaby()?.let {
            tv_baby_name?.text = it.name
            // A null or empty age falls back to an age computed from the birthday.
            if (it.age.isNullOrEmpty()) {
                val babyAge = DateUtils.getBabyAge(it.birthday)
                tv_baby_age?.text = babyAge
            } else {
                tv_baby_age?.text = it.age
            }

            // Glide.with(this) ties the image load to the fragment's lifecycle.
            Glide.with(this)
                    .load(CommonUtils.getImageUrl(it.headimg))
                    .circleCrop()
                    .into(iv_baby_avatar)
        }
    }

    /**
     * Retry from a fail view: show content, then run the same auto-refresh as the first lazy load.
     */
    override fun onReload() {
        super.onReload()
        showContent()
        lazyLoad()
    }

    /**
     * Runs on the main thread because it starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeItemEvent(event: HomeItemEvent) {
        val item = event.item
        // The course is recorded for every event, including page names that match no branch below.
        CommonDataModel.updateCourse(item.courseId, item.courseProductId,
                item.courseProductType, item.goodsId)
        // The constant is on the left, so a null pageName matches nothing and no screen opens.
        when {
            "sectionList" == item.pageName -> {
                val sectionParam = SectionListFragment.SectionParam()
                sectionParam.courseId = item.courseId
                sectionParam.courseIndexId = item.courseIndexId
                sectionParam.courseProductId = item.courseProductId
                sectionParam.courseProductType = item.courseProductType
                sectionParam.lessonId = item.lessonId
                ActivityLauncher.from(this).target(SectionListActivity::class.java)
                        .putExtras(BundleUtils.getSectionBundle(sectionParam)).startForResult()
                        .subscribe(object : ResultObserver() {
                            override fun onNext(t: ActivityResult) {
                                // the result is not used here
                            }
                        })
            }
            "lessonList" == item.pageName -> {
                val param = LessonListFragment.LessonListParam()
                param.setCourseId(item.courseId)
                param.setCourseIndexId(item.courseIndexId)
                param.setCourseProductId(item.courseProductId)
                param.setCourseProductType(item.courseProductType)
                param.setFromLesson(false)
                param.setLessonName("")
                ActivityLauncher.from(this).target(LessonListActivity::class.java)
                        .putExtras(BundleUtils.getLessonBundle(param)).startForResult()
                        .subscribe(object : ResultObserver() {
                            override fun onNext(t: ActivityResult) {
                                // On RESULT_OK the home data is reloaded through autoRefresh;
                                // other result codes leave it as it is.
                                if (t.resultCode == Activity.RESULT_OK) {
                                    lazyLoad()
                                }
                            }
                        })
            }
            "indexClass" == item.pageName -> {
                val param = LevelListFragment.LevelParam()
                param.courseIndexId = item.courseIndexId
                param.fromLesson = false
                ActivityLauncher.from(this).target(LevelListActivity::class.java)
                        .putExtras(BundleUtils.getLevelBundle(param)).startForResult()
                        .subscribe(object : ResultObserver() {
                            override fun onNext(t: ActivityResult) {
                                // Same reload rule as the lesson list.
                                if (t.resultCode == Activity.RESULT_OK) {
                                    lazyLoad()
                                }
                            }
                        })
            }
            "contentDetail" == item.pageName -> ActivityLauncher.from(context!!)
                    .target(ClassDetailActivity::class.java)
                    .putExtra("extra_course_id", item.courseId)
                    .putExtra("extra_course_product_id", item.courseProductId)
                    .putExtra("extra_lesson_id", item.lessonId)
                    .putExtra("extra_section_id", item.sectionId)
                    .putExtra("extra_course_product_type", item.courseProductType)
                    .start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
