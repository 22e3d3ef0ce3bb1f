/*
 * Runs the home tab: it fills a RecyclerView with HomeViewModel data and keeps a baby-profile
 * header and an announcement banner up to date. Loading starts in lazyLoad, whose autoRefresh runs
 * the refresh listener and so getData; the results come back through the LiveData observers set in
 * subscribeToNavigationChanges, which stop the spinner and update the adapter or the empty and
 * fail states. Setup has a fixed order: onCreateView sets dataBinding, onViewCreated configures
 * the list and refresh layout, and onActivityCreated attaches the adapter before
 * setPrepared(true). EventBus events route home-item taps to other screens and drive the banner,
 * and the last seen announcement is kept in preferences as JSON under "announcement".
 */
package com.belneno.mm.home

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlenix.BaseApplication
import com.zenlenix.IBaseViewModel
import com.zenlenix.bus.LiveDataEventBus
import com.zenlenix.db.Baby
import com.zenlenix.db.model.BabyDbModel
import com.zenlenix.db.model.CommonDataModel
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.net.response.AnnouncementResultResponse
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.belneno.app.AnnouncementEvent
import com.belneno.app.MainActivity
import com.belneno.app.R
import com.belneno.mm.clazz.ClassDetailActivity
import com.belneno.mm.event.HomeItemEvent
import com.belneno.mm.lesson.LessonListActivity
import com.belneno.mm.lesson.LessonListFragment
import com.belneno.mm.level.LevelListActivity
import com.belneno.mm.level.LevelListFragment
import com.belneno.mm.mine.account.AccountActivity
import com.belneno.mm.mine.baby.BabyEditActivity
import com.belneno.mm.section.SectionListActivity
import com.belneno.mm.section.SectionListFragment
import com.belneno.mm.activity.BundleUtils
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentHomeBinding
import com.belneno.mm.views.dialog.AnnouncementDialog
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements IBaseViewModel so that getViewModel supplies the HomeViewModel that is bound into the
 * layout and observed by this fragment.
 */
class HomeTabFragment : LazyLoadFragment(), IBaseViewModel<HomeViewModel> {

    /**
     * obtainViewModel runs on every call, but only onCreateView calls this; later code reads the
     * instance stored on dataBinding.
     */
    override fun getViewModel(): HomeViewModel {
        return obtainViewModel(HomeViewModel::class.java)
    }

    /**
     * Set in onAttach by a cast that throws ClassCastException if the host context is not a
     * MainActivity, and cleared again in onDetach.
     */
    private var mActivity: MainActivity? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: FragmentHomeBinding
    /**
     * Stays null until onActivityCreated, so the LiveData observers reach it only through safe
     * calls.
     */
    private var mAdapter: HomeAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    companion object {
        fun newInstance(): HomeTabFragment {
            return HomeTabFragment()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as MainActivity?
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so each registration is paired with
        // exactly one removal.
        EventBus.getDefault().register(this)
        // Both observers are bound to the fragment's lifecycle; a profile change only redraws the
        // header, while a baby switch calls reloadData and ignores the Baby payload.
        LiveDataEventBus.with("baby_info_change").observe(this, Observer { setBabyUI() })
        LiveDataEventBus.with("baby_switch", Baby::class.java).observe(this, Observer { baby -> reloadData() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        dataBinding = FragmentHomeBinding.bind(view)
        // The layout's click bindings go to Presenter.onClick, and the bound view model is the one
        // observed below.
        dataBinding.homeViewModel = getViewModel()
        dataBinding.handler = Presenter()
        val viewModel = dataBinding.homeViewModel

        // The !! cannot fail here, because homeViewModel was assigned two statements earlier.
        subscribeToNavigationChanges(viewModel!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))

        // The status-bar spacer is hidden below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val statusbar_view = view.findViewById<View>(R.id.view_top_status)
            statusbar_view.visibility = View.GONE
        }

        // The list supports pull-to-refresh only, never load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)

        mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(mLayoutManager)
        // Every refresh, whether the user pulls it or lazyLoad calls autoRefresh, passes through
        // getData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                showContent()
                getData()
            }
        })
        // Highlight the top bar once the list has scrolled away from its start
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findFirstVisibleItemPosition gives -1 on an empty list, which falls to the else
                // branch, where findViewByPosition returns null, so top is 0 and the bars are not
                // highlighted. For example, at position 2 the bars are selected; at position 0
                // with top -30 px they are selected; with top 0 they are cleared.
                val firstItem = mLayoutManager?.findFirstVisibleItemPosition() ?: 0
                if (firstItem > 0) {
                    requireView().findViewById<View>(R.id.view_top).isSelected = true
                    requireView().findViewById<View>(R.id.view_top_status).isSelected = true
                    requireView().findViewById<LinearLayout>(R.id.view_top_coin).isSelected = true
                } else {
                    var topView = mLayoutManager?.findViewByPosition(firstItem)
                    var top = topView?.top ?: 0
                    requireView().findViewById<View>(R.id.view_top).isSelected = top < 0
                    requireView().findViewById<View>(R.id.view_top_status).isSelected = top < 0
                    requireView().findViewById<LinearLayout>(R.id.view_top_coin).isSelected = top < 0
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached before setPrepared(true), so data loaded after that point always
        // has a target.
        mAdapter = HomeAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(mAdapter)
        setPrepared(true)
    }

    /**
     * The load happens only through the refresh layout, so the spinner and getData always go
     * together.
     */
    override fun lazyLoad() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * First the header is redrawn from the local baby record, then award and index loads start;
     * only the index outcome is observed here, through indexItems, failEvent or loginExpiredEvent.
     */
    override fun getData() {
        XLogger.trace()
        setBabyUI()

        dataBinding.homeViewModel?.loadAward()
        dataBinding.homeViewModel?.loadIndex()
    }

    private fun refreshData() {
        dataBinding.homeViewModel?.loadAnnouncement()
    }

    /**
     * Does nothing when no baby is stored; when one is, the name, age and a circle-cropped avatar
     * are loaded from the URL that CommonUtils.getImageUrl builds.
     */
    private fun setBabyUI() {
        val baby = BabyDbModel.getBaby()
        if (baby != null) {
            requireView().findViewById<TextView>(R.id.tv_baby_name)?.setText(baby.name)
            requireView().findViewById<TextView>(R.id.tv_baby_age)?.setText(baby.age)
            Glide.with(this)
                    .load(CommonUtils.getImageUrl(baby.headimg))
                    .circleCrop()
                    .into(requireView().findViewById<ImageView>(R.id.iv_baby_avatar))
        }
    }

    /**
     * A reload shows the content area again and starts a fresh auto refresh.
     */
    override fun onReload() {
        super.onReload()
        showContent()
        lazyLoad()
    }

    /**
     * Runs on the main thread. The tapped item's course is saved in CommonDataModel before routing
     * on pageName, so any pageName outside the four handled values only updates that course data.
     * The lessonList and indexClass screens are started for a result and trigger a home reload on
     * RESULT_OK; sectionList and contentDetail are started without waiting for a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeItemEvent(event: HomeItemEvent) {
        val item = event.item
        XLogger.logObject(item)

        CommonDataModel.updateCourse(item.courseId, item.courseProductId, item.courseProductType, item.goodsId)

        if ("sectionList" == item.pageName) {
            val param = SectionListFragment.SectionParam()
            param.courseId = item.courseId
            param.courseIndexId = item.courseIndexId
            param.courseProductId = item.courseProductId
            param.courseProductType = item.courseProductType
            param.lessonId = item.lessonId
            ActivityLauncher.from(this).target(SectionListActivity::class.java).putExtras(BundleUtils.getSectionBundle(param)).start()
        } else if ("lessonList" == item.pageName) {
            val param = LessonListFragment.LessonListParam()
            param.courseId = item.courseId
            param.courseIndexId = item.courseIndexId
            param.courseProductId = item.courseProductId
            param.courseProductType = item.courseProductType
            // An entry from the home tab opens the lesson list with an empty lesson name and
            // fromLesson set to false.
            param.fromLesson = false
            param.lessonName = ""
            ActivityLauncher.from(this)
                    .target(LessonListActivity::class.java)
                    .putExtras(BundleUtils.getLessonBundle(param))
                    .startForResult()
                    .subscribe(object : ResultObserver() {
                        override fun onNext(t: ActivityResult) {
                            if (t.resultCode == Activity.RESULT_OK) {
                                lazyLoad()
                            }
                        }
                    })
        } else if ("indexClass" == item.pageName) {
            val param = LevelListFragment.LevelParam()
            param.courseIndexId = item.courseIndexId
            param.fromLesson = false
            ActivityLauncher.from(this).target(LevelListActivity::class.java).putExtras(BundleUtils.getLevelBundle(param)).startForResult().subscribe(object : ResultObserver() {
                override fun onNext(t: ActivityResult) {
                    if (t.resultCode == Activity.RESULT_OK) {
                        lazyLoad()
                    }
                }
            })
        } else if ("contentDetail" == item.pageName) {
            // context!! throws if the fragment is detached when this event arrives.
            ActivityLauncher.from(context!!).target(ClassDetailActivity::class.java)
                    .putExtra("extra_course_id", item.courseId)
                    .putExtra("extra_course_product_id", item.courseProductId)
                    .putExtra("extra_lesson_id", item.lessonId)
                    .putExtra("extra_section_id", item.sectionId)
                    .putExtra("extra_course_product_type", item.courseProductType).start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnnouncementEvent(event: AnnouncementEvent) {
        // A null announcement hides the banner and sets the divider to 62 dp; any other
        // announcement sets it to 92 dp and shows its name.
        val announcement = event.announcement ?: let {
            dataBinding.bannerLayout.visibility = View.GONE
            val layoutParams = dataBinding.firstDivider.layoutParams
            layoutParams.height = DensityUtils.dp2px(context, 62f)
            return
        }
        val layoutParams = dataBinding.firstDivider.layoutParams
        layoutParams.height = DensityUtils.dp2px(context, 92f)
        dataBinding.bannerLayout.visibility = View.VISIBLE
        dataBinding.secondText.text = announcement.name

        // Saves the announcement, marked as showed, only when its id differs from the stored one.
        // For example, stored id 5 and incoming id 7 saves the new entry, while incoming id 5
        // keeps the stored one; with nothing stored, currentId is null and the incoming entry is
        // saved. JSON errors are caught and printed.
        try {
            val currentAnnouncement = PrefsUtil.getString(context, "announcement", "")
            // optInt gives 0 when the stored JSON has no "id".
            val currentId: Int? = if (currentAnnouncement.isEmpty()) null else JSONObject(currentAnnouncement).optInt("id")
            if (announcement.id != currentId) {
                announcement.showed = true
                PrefsUtil.putObject(context, "announcement", announcement)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All three observers use viewLifecycleOwner, so they stop with the view, and each one ends
     * the refresh spinner first. A successful load replaces all adapter data and scrolls back to
     * the top.
     */
    override fun subscribeToNavigationChanges(viewModel: HomeViewModel) {
        viewModel.indexItems.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            showContent()
            setDataLoaded(true)
            mAdapter?.setData(it)
            mAdapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        })

        viewModel.failEvent.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // A non-null, non-cancelled failure shows the empty state with its message; a null or
            // cancelled one shows the load-fail state.
            it?.takeIf { it.isNotCancelled() }?.run {
                showEmpty(this.message)
            } ?: showLoadFail()
        })

        viewModel.loginExpiredEvent.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            CommonUtils.toLogin(context)
        })
    }

    /**
     * With nothing stored, no dialog is shown. A null response, from the "more" button, rebuilds
     * the dialog from the stored JSON: "name" is required through getString, and a missing name
     * throws a JSONException that is caught, while the other fields default to empty strings. A
     * non-null response is shown only when its id differs from the stored id.
     */
    private fun checkAnnouncement(response: AnnouncementResultResponse?) {
        try {
            val currentAnnouncement = PrefsUtil.getString(context, "announcement", "")
            XLogger.log("currentAnnouncement: $currentAnnouncement")
            if (currentAnnouncement.isEmpty()) {
                return
            }

            val currentObject = JSONObject(currentAnnouncement)
            var currentId = currentObject.optInt("id")

            if (response == null) {
                val name = currentObject.getString("name")
                val text = currentObject.optString("text")
                val image = currentObject.optString("image")
                val type = currentObject.optString("type")

                val responseData = AnnouncementResultResponse()
                responseData.name = name
                responseData.text = text
                responseData.image = image
                responseData.type = type

                showAnnouncementDialog(responseData)
            } else if (response.id != currentId) {
                showAnnouncementDialog(response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog is built from the context and shown with this fragment as its host.
     */
    private fun showAnnouncementDialog(response: AnnouncementResultResponse) {
        AnnouncementDialog.builder(context)
                .create()
                .setAnnouncement(response)
                .show(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Bound into the layout as handler; isFastClick drops rapid repeat taps before any branch
     * runs.
     */
    inner class Presenter {
        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) {
                return
            }

            when (view.id) {
                // Reopens the stored announcement by passing null, which takes the
                // rebuild-from-preferences path.
                R.id.tv_announcement_more -> {
                    checkAnnouncement(null)
                }
                R.id.view_top_avatar -> {
                    // The baby editor receives the current baby id from BaseApplication under
                    // "extra_baby_id".
                    val babyId = BaseApplication.getBabyId()
                    ActivityLauncher.from(this@HomeTabFragment)
                            .target(BabyEditActivity::class.java)
                            .putExtra("extra_baby_id", babyId)
                            .start()
                }
                R.id.view_top_coin_icon -> {
                    ActivityLauncher.from(this@HomeTabFragment)
                            .target(AccountActivity::class.java)
                            .start()
                }
            }
        }
    }
}
