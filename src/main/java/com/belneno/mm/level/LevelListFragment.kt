/*
 * Shows course levels as a horizontal banner, loads them through LevelViewModel, and sends a
 * tapped level either back to the caller or on to the lesson list. onCreate reads a LevelParam
 * from the arguments. onCreateView binds the layout and subscribes to the view model's live data,
 * and onActivityCreated builds the adapter, wires up the banner and starts the first load. The
 * course-list observer fills the adapter and scrolls to the item flagged latest; failure and
 * login-expired events show a dialog or open the login screen.
 */
package com.belneno.mm.level

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.net.bean.CourseBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.activity.BundleUtils
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.LevelListBinding
import com.belneno.mm.lesson.LessonListActivity
import com.belneno.mm.lesson.LessonListFragment
import com.umeng.analytics.MobclickAgent
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.xlog.XLogger
import java.io.Serializable
import liang.lollipop.rvbannerlib.BannerUtil
import liang.lollipop.rvbannerlib.banner.Orientation

class LevelListFragment : BaseFragment(), IBaseViewModel<LevelViewModel> {

    private lateinit var dataBinding: LevelListBinding
    private var adapter: LevelListAdapter? = null
    /**
     * Shadows Fragment.getActivity(). It is set by a cast in onAttach and cleared in onDetach, so
     * the dialog buttons that use it do nothing after detach.
     */
    private var activity: LevelListActivity? = null
    private lateinit var mParam: LevelParam
    /**
     * Stays -1 when no item is flagged latest. It is recomputed on each course-list emission.
     */
    private var currentStudyPosition = -1

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and onCreate later reads LevelParam from
         * it.
         */
        fun newInstance(bundle: Bundle?):LevelListFragment{
            return LevelListFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getViewModel(): LevelViewModel {
        return obtainViewModel(LevelViewModel::class.java)
    }

    override fun subscribeToNavigationChanges(viewModel: LevelViewModel) {
        viewModel.courseListLive.observe(this, Observer { data ->
            if (!isAdded) {
                // An emission that arrives while the fragment is not added is reported to
                // analytics and otherwise ignored.
                MobclickAgent.reportError(viewModel.getApplication<android.app.Application>(), "LevelListFragment is not added")
                return@Observer
            }

            hideLoading()

            currentStudyPosition = -1
            data?.list?.let {
                // If several items are flagged latest, the last one wins. The position is reset
                // on each emission.
                for (i in 0 until it.size){
                    //根据数据中上次学习位置，定位到列表中的位置
                    if (it[i].latest){
                        currentStudyPosition = i
                    }
                }
            }

            // The adapter is created only in onActivityCreated, so with the safe call an emission
            // before then never reaches it.
            adapter?.setData(data!!.list)
            adapter?.notifyDataSetChanged()


            // Example: with five items where index 3 is flagged latest, the list scrolls to 3.
            // With nothing flagged it scrolls to 0.
            if (currentStudyPosition >= 0) {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(currentStudyPosition)
            } else {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
            }
        })

        viewModel.failEvent.observe(this, Observer {  failInfo ->
            if (!isAdded) {
                MobclickAgent.reportError(viewModel.getApplication<android.app.Application>(), "LevelListFragment is not added")
                return@Observer
            }
            hideLoading()
            if (context == null) {
                return@Observer
            }
            // A dialog with a retry button that calls getData again appears only when failInfo is
            // present and isNotCancelled is false. A null failInfo, or one with isNotCancelled
            // true, gets an exit-only dialog.
            if (failInfo != null && !failInfo.isNotCancelled) {
                showDialog(failInfo.message
                        ?: "加载失败",
                        "退出",
                        View.OnClickListener {
                            activity?.onBackPressed()
                        },
                        "重试",
                        View.OnClickListener {
                            getData()
                        })
            } else {
                showDialog(failInfo?.message
                        ?: "加载失败",
                        "退出",
                        View.OnClickListener {
                            activity?.onBackPressed()
                        })
            }
        })

        // Unlike the other observers, this one has no isAdded check. It hides the loader and hands
        // the current context to CommonUtils.toLogin.
        viewModel.loginExpiredEvent.observe(this, Observer { _ ->
            hideLoading()
            CommonUtils.toLogin(context)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mParam = BundleUtils.getLevelParam(arguments)
        XLogger.logObject(mParam)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a LevelListActivity, so this fragment must be hosted
        // by one.
        activity = context as LevelListActivity
    }

    override fun onDetach() {
        super.onDetach()
        XLogger.trace()
        activity = null
        // Asks the view model stored in the binding to cancel its course-list request.
        dataBinding.viewModel?.cancelRequest()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_level_list, container, false)
        dataBinding = LevelListBinding.bind(view)
        // The view model is kept in the binding, and getData and onDetach read it back from there.
        dataBinding.viewModel = getViewModel()
        dataBinding.level = Presenter()
        // Runs each time the view is created. It observes with the fragment itself as the
        // lifecycle owner, not the view's lifecycle.
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // context!! relies on the fragment being attached at this point. The adapter receives the
        // course index id from the parameters.
        adapter = LevelListAdapter(context!!, mParam.courseIndexId)
        adapter!!.setOnItemClickListener(BaseListAdapter.OnItemClickListener<CourseBean> { courseBean, position ->
            val param = LessonListFragment.LessonListParam()
            param.courseId = courseBean.courseId
            param.courseProductId = courseBean.courseProductId
            param.courseProductType = courseBean.courseProductType
            param.levelName = courseBean.courseMetadata.level
            param.courseIndexId = mParam.courseIndexId
            param.fromLesson = mParam.fromLesson
            // In choose mode, the selected course goes straight back to the caller as RESULT_OK
            // extras and the host finishes, without opening any lesson.
            if (mParam.choose) {
                val intent = Intent()
                intent.putExtra("extra_course_id", courseBean.courseId)
                intent.putExtra("extra_course_product_id", courseBean.courseProductId)
                intent.putExtra("extra_course_product_type", courseBean.courseProductType)
                intent.putExtra("extra_level", courseBean.courseMetadata.level)
                intent.putExtra("extra_course_index_id", mParam.courseIndexId)
                getActivity()?.setResult(Activity.RESULT_OK, intent)
                getActivity()?.finish()
            } else {
                // Otherwise the lesson list opens for a result. ResultOkFilter passes only
                // RESULT_OK results to the observer.
                ActivityLauncher
                        .from(this)
                        .target(LessonListActivity::class.java)
                        .putExtras(BundleUtils.getLessonBundle(param))
                        .startForResult()
                        .filter(ResultOkFilter())
                        .subscribe(object : ResultObserver() {
                            override fun onNext(t: ActivityResult) {
                                // The host is marked RESULT_OK whenever a lesson result comes
                                // back. Only when fromLesson is set does it also return the course
                                // and lesson ids and finish.
                                getActivity()?.setResult(Activity.RESULT_OK)
                                if (mParam.fromLesson) {
                                    XLogger.log("lesson choose result ok")
                                    val extras = t.data
                                    // Falls back to 0 when the result has no data or no lesson id
                                    // extra.
                                    val lessonId = extras?.getIntExtra("extra_lesson_id", 0) ?: 0
                                    XLogger.log("lessonId:$lessonId")
                                    val intent = Intent()
                                    intent.putExtra("extra_course_id", courseBean.courseId)
                                    intent.putExtra("extra_course_product_id", courseBean.courseProductId)
                                    intent.putExtra("extra_course_product_type", courseBean.courseProductType)
                                    intent.putExtra("extra_level", courseBean.courseMetadata.level)
                                    intent.putExtra("extra_lesson_id", lessonId)
                                    getActivity()?.setResult(Activity.RESULT_OK, intent)
                                    getActivity()?.finish()
                                }
                            }
                        })
            }
        })
        // requireView succeeds here because onActivityCreated runs after onCreateView. The banner
        // scrolls horizontally with auto-advance off.
        BannerUtil.with(requireView().findViewById(R.id.recyclerView))
                .attachAdapter(adapter!!)
                .setScaleGap(0.24f)
                .setSecondaryExposedWeight(0.7f)
                .setOrientation(Orientation.HORIZONTAL)
                .init()
                .isAutoNext(false)
        // Starts the first load once the adapter and banner are ready to receive data.
        getData()
    }

    /**
     * Shows the loader before the request starts. The success and failure observers hide it, and
     * the retry button comes back here.
     */
    override fun getData() {
        showLoading("加载中...")
        dataBinding.viewModel?.loadCourseList(mParam.courseIndexId)
    }

    /**
     * It is Serializable so it can travel in a Bundle. By default fromLesson is true and choose is
     * false.
     */
    class LevelParam:Serializable {
        var courseIndexId = 0
        var fromLesson = true
        var choose = false
    }

    /**
     * Bound to the layout's level variable. onClick ignores rapid repeat clicks and finishes the
     * host only for the back button.
     */
    inner class Presenter{
        fun onClick(view:View){
            if (CommonUtils.isFastClick()) return
            if (view.id == R.id.btn_back){
                getActivity()?.finish()
            }
        }
    }
}
