/*
 * Shows one submitted homework entry and, when present, the teacher's evaluation of it. onCreate
 * reads the baby and homework ids from the arguments. onViewCreated binds the layout, registers
 * the view-model observers and sets up the media grid. onActivityCreated attaches the adapter and
 * asks the view model for the detail, whose LiveData emission drives setData. The loaded item is
 * kept in homeworkItem, and both the voice-preview and add-homework handlers do nothing until it
 * is set.
 */
package com.belneno.mm.homework.detail

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.BaseApplication
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.bean.HomeworkContentBean
import com.zenlenix.net.bean.HomeworkItemBean
import com.zenlenix.widgets.ScrollGridLayoutManager
import com.zenlenix.widgets.decoration.SpaceItemDecoration
import com.zenlenix.widgets.fragments.BaseFragment
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentHomeworkDetailBinding
import com.belneno.mm.homework.AudioPreviewActivity
import com.belneno.mm.homework.HomeworkAddActivity
import com.belneno.mm.homework.HomeworkViewModel
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.activity.lib.launcher.ActivityLauncher

class HomeworkDetailFragment : BaseFragment(), IBaseViewModel<HomeworkViewModel> {

    private lateinit var dataBinding: FragmentHomeworkDetailBinding
    /**
     * 儿童ID
     */
    private var babyId: Int = 0

    private var homeworkId: Int = 0

    private var homeworkItem: HomeworkItemBean? = null

    private var adapter: HomeworkContentListAdapter? = null

    override fun getViewModel(): HomeworkViewModel {
        return obtainViewModel(HomeworkViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or zero argument falls back to the application-wide baby id. The id is only
        // used when opening the add-homework page.
        babyId = arguments?.getInt("extra_baby_id", 0) ?: 0
        if (babyId == 0) babyId = BaseApplication.getBabyId()
        // A missing argument leaves 0, which is still passed unchanged to loadDetail.
        homeworkId = arguments?.getInt("homeworkId", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homework_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentHomeworkDetailBinding.bind(view)
        dataBinding.viewModel = getViewModel()
        dataBinding.detailHandler = Presenter()
        // Observers are registered only after the view model is assigned on the binding, which the
        // non-null assertion relies on.
        subscribeToNavigationChanges(dataBinding.viewModel!!)

        // Media entries are laid out in a three-column grid.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = ScrollGridLayoutManager(context, 3)
        // The 8dp gap is converted to pixels for the spacing decoration.
        val space = DensityUtils.dp2px(context, 8f)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceItemDecoration(context, space))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        // The list takes no part in nested scrolling with its parent.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        val groupComment: Group = requireView().findViewById(R.id.group_comment)
        // The comment block stays hidden until a detail with a non-zero evaluation id arrives.
        groupComment.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_comment_voice).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Clicks before the detail has loaded are ignored.
                if (homeworkItem == null) return
                val bundle = Bundle()
                // The preview activity receives the duration as stored on the item, and the audio
                // URL is built from the evaluation audio path.
                bundle.putInt("duration", homeworkItem!!.audioDuration)
                bundle.putString("url", CommonUtils.getAudioUrl(homeworkItem!!.evaluateAudio))
                ActivityLauncher.from(this@HomeworkDetailFragment).target(AudioPreviewActivity::class.java).putExtras(bundle).start()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is created before getData runs, so that setData's adapter calls have a
        // target when results arrive.
        adapter = HomeworkContentListAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getData()
    }

    override fun getData() {
        // The loading indicator is hidden by whichever of the three observers fires: detail,
        // failure or login expiry.
        showLoading()
        dataBinding.viewModel?.loadDetail(homeworkId)
    }

    private fun setData(item: HomeworkItemBean) {
        // The item is stored for the voice-preview and add-homework handlers.
        this.homeworkItem = item
        requireView().findViewById<TextView>(R.id.tv_title)?.text = item.sectionName
        requireView().findViewById<TextView>(R.id.tv_username)?.text = item.babyNickname + CommonUtils.getUserRole(item.customerType)
        requireView().findViewById<TextView>(R.id.tv_commit_time)?.text = DateUtils.format(item.homeworkCommitTime, "MM-dd HH:mm:ss")
        requireView().findViewById<NiceImageView>(R.id.iv_user_avatar)?.run {
            Glide.with(this@HomeworkDetailFragment)
                .load(CommonUtils.getResizeImageUrl(item.customerHeadimg, 100))
                .placeholder(R.drawable.baselib_default_gray_place_holder)
                .into(this)
        }
        // If several entries have type "1", the last one wins. A null content list leaves no text
        // and an empty grid.
        var text: String? = null
        val contentList = ArrayList<HomeworkContentBean>()
        // type "1" holds the text part, every other entry goes to the list
        item.homeworkContentList?.forEach { it ->
            if (it.homeworkType == "1") text = it.homeworkContent
            else contentList.add(it)
        }

        // A null text hides the content view, but an empty string still shows it.
        text?.let {
            val tvContent = requireView().findViewById<TextView>(R.id.tv_content)
            tvContent.visibility = View.VISIBLE
            tvContent.text = it
        }?: run {
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }

        // An evaluation id of 0 means no teacher comment exists, so the whole comment group is
        // hidden.
        if (item.homeworkEvaluateId == 0) {
            val groupComment: Group = requireView().findViewById(R.id.group_comment)
            groupComment.visibility = View.GONE
        } else {
            val groupComment: Group = requireView().findViewById(R.id.group_comment)
            groupComment.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_teacher_name)?.text = item.teacherNickname + "点评"
            requireView().findViewById<TextView>(R.id.tv_comment_content_text)?.text = item.evaluateText
            val tvVoice = requireView().findViewById<TextView>(R.id.tv_comment_voice)
            // The voice row is shown only when an evaluation audio path is present.
            if (TextUtils.isEmpty(item.evaluateAudio)) {
                tvVoice.visibility = View.GONE
            } else {
                tvVoice.visibility = View.VISIBLE
                // The duration is converted from seconds to milliseconds before formatting, so 75
                // becomes 75000.
                tvVoice.text = DateUtils.format(item.audioDuration * 1000L, "mm:ss")
            }
            requireView().findViewById<TextView>(R.id.tv_teacher_commit_time)?.text = DateUtils.format(item.homeworkEvaluateTime, "MM-dd HH:mm:ss")
            requireView().findViewById<NiceImageView>(R.id.iv_teacher_avatar)?.run {
                Glide.with(this@HomeworkDetailFragment)
                    .load(CommonUtils.getResizeImageUrl(item.teacherHeadimg, 100))
                    .placeholder(R.drawable.baselib_default_gray_place_holder)
                    .error(R.drawable.ic_teacher_default)
                    .into(this)
            }
        }

        // Only the non-text entries reach the grid, and the whole list is redrawn.
        adapter?.setData(contentList)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The argument keys must match the ones read in onCreate, or the fragment falls back to
         * defaults.
         */
        fun newInstance(babyId: Int, homeworkId: Int): HomeworkDetailFragment {
            val fragment = HomeworkDetailFragment()
            val bundle = Bundle()
            bundle.putInt("extra_baby_id", babyId)
            bundle.putInt("homeworkId", homeworkId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The layout receives this object through the detailHandler binding variable and dispatches
     * clicks to onClick by view id.
     */
    inner class Presenter {

        fun onClick(view: View) {
            // Rapid repeated taps are dropped before any navigation happens.
            if (CommonUtils.isFastClick()) {
                return
            }
            when (view.id) {
                R.id.iv_back -> {
                    this@HomeworkDetailFragment.activity?.finish()
                }
                R.id.bt_add_homework -> {
                    openAddHomeworkPage()
                }
            }
        }

    }

    private fun openAddHomeworkPage() {
        // Nothing opens until the detail has loaded, because section and course ids come from the
        // loaded item.
        homeworkItem?: return
        val bundle = Bundle()
        bundle.putInt("extra_section_id", homeworkItem!!.sectionId)
        bundle.putInt("extra_course_product_id", homeworkItem!!.courseProductId)
        bundle.putString("extra_section_name", homeworkItem!!.sectionName)
        bundle.putInt("extra_baby_id", babyId)

        // The add page is started for a result, and only results that pass ResultOkFilter reach
        // the observer.
        ActivityLauncher.from(this).target(HomeworkAddActivity::class.java)
            .putExtras(bundle).startForResult()
            .filter(com.yuri.activity.lib.result.ResultOkFilter())
            .subscribe(object : ResultObserver(){
                override fun onNext(result: ActivityResult) {
                    // Marking the host activity's result as OK lets whatever started it know that
                    // a homework was added.
                    this@HomeworkDetailFragment.activity?.setResult(Activity.RESULT_OK)
                    // The detail is reloaded, and a new detail page is then opened for the id
                    // returned by the add page (0 if absent) before the current activity finishes.
                    getData()
                    val newHomeworkId = result.data?.getIntExtra("homeworkId", 0)?: 0
                    this@HomeworkDetailFragment.activity?.let {
                        ActivityLauncher.from(it).target(HomeworkDetailActivity::class.java)
                            .putExtra("homeworkId", newHomeworkId)
                            .start()
                    }
                    this@HomeworkDetailFragment.activity?.finish()
                }
            })
    }


    /**
     * Each of the three observers hides the loading indicator first, so any outcome ends the
     * loading state.
     */
    override fun subscribeToNavigationChanges(viewModel: HomeworkViewModel) {
        viewModel.detail.observe(this, Observer {
            hideLoading()
            // A null detail clears the loading state but leaves the views as they were.
            it?.let { detail ->
                setData(detail)
            }
        })


        viewModel.failEvent.observe(this, Observer {
            hideLoading()
            // A failure event shows its message as a toast; the message may be null when the event
            // is null.
            ToastUtils.show(it?.message)
        })
        viewModel.loginExpiredEvent.observe(this, Observer {
            hideLoading()
            // An expired login sends the user to the login flow.
            CommonUtils.toLogin(context)
        })
    }

}
