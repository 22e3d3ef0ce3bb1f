/*
 * Shows the result of an AI speaking quiz for the current baby and lets the user retry items,
 * replay their audio or share a result image through WeChat. onCreate reads an EvaluatingBean
 * extra into the id fields, registers the WeChat API and subscribes to the AIViewModel. onResume
 * calls getData each time, so loadQuizResult runs again and the quizResult LiveData pushes a
 * QuizResultResponse into the observer. The observer fills the header, three statistic rows, a
 * level progress bar, a stored teacher remark and up to four module grids. Retry actions start
 * AIActivity with an EvaluatingBean, and the startShare flag allows only one share overlay until
 * hideShareFragment clears it.
 */
package com.belneno.mm.clazz.ai

import com.belneno.mm.config.AppConfig
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.AttributeSet
import android.view.View
import com.zenlenix.BaseApplication
import com.zenlenix.db.AIComment
import com.zenlenix.db.User
import com.zenlenix.db.model.AiCommentDbModel
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.net.bean.QuizContentResult
import com.zenlenix.net.response.QuizResultResponse
import com.zenlenix.utils.BitmapUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseTitleActivity
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belneno.app.R
import com.belneno.mm.section.EvaluatingBean
import com.belneno.mm.activity.AudioUtil
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.viewmodel.AppViewModelFactory
import com.yuri.activity.lib.launcher.ActivityLauncher
import kotlinx.android.synthetic.main.activity_ai_study_log.*

class AIStudyLogActivity : BaseTitleActivity() {

    // A saved AIComment holds indexes into these lists, not the texts, so reordering or shortening
    // them changes or breaks remarks already stored.
    companion object {
        /**
         * Used when the score is 70 or more; it holds six entries, and commentIndex is drawn from
         * its size.
         */
        val COMMENT_LIST = arrayListOf<String>(

                "宝宝今天很棒哦。老师相信，在爸爸妈妈的陪伴下，宝宝开口更多次，更爱说英语。加油🌹🌹🌹"
                , "宝宝真棒，语音很标准。相信在爸爸妈妈的陪伴下，宝宝会更加喜欢说英语哦~老师期待下次听到宝宝的开口💪💪💪"
                , "宝宝真的很棒哦，语音、语速、语调都很标准。只要坚持有趣的输入，开心的输出，相信宝宝可以爱上英语，快乐开口说英语。老师期待下次听到你的开口哦~"
                , "宝宝加油哦！今天读的很赞呢！大部分单词都很标准，语调越来越好了呢！每天练习、经常和妈妈一起说，会进步更快哦！"
                , "今天的单词读的很好哦！宝宝一定经常练习了吧！多多练习、多多使用，我们的英语听说能力都会越来越好呢！宝宝加油！"
                , "哇！经常练习英语听和说是件很难的事儿呢！但宝宝做的很好哦！听得出来宝宝真的有经常说哦！加油！"

        )
        /**
         * Used when the score is below 70; it also holds six entries, so every index drawn from
         * COMMENT_LIST is valid here.
         */
        val COMMENT_LIST2 = arrayListOf<String>(

                "宝宝已经迈出了勇敢的第一步，开始直面挑战啦！发音准确清晰，语调自然，特别棒！如果能在流利度和完整度方面进一步提升就更好啦！继续坚持，再接再厉！一定会闯关成功哒！"
                , "宝宝已经迈出了勇敢的第一步，开始直面挑战啦！发音准确清晰，语调自然，特别棒！如果能在流利度和完整度方面进一步提升就更好啦！继续坚持，再接再厉！一定会闯关成功哒！"
                , "宝贝表达流利，发音标准，离闯关成功只剩下最后一点点的努力啦！期待宝贝更完整的表达哦！坚持是最伟大的魔法师，再挑战试试吧！"
                , "宝贝表达流利，发音标准，离闯关成功只剩下最后一点点的努力啦！期待宝贝更完整的表达哦！坚持是最伟大的魔法师，再挑战试试吧！"
                , "宝贝对于英语口语的热情和兴趣让老师很欣慰！多多练习，增加词汇的积累，提高发音的准确性，适当放慢语速，争取更加流利和完整地表达，闯关就会更加容易啦！期待宝贝更精彩的表现啦！"
                , "宝贝对于英语口语的热情和兴趣让老师很欣慰！多多练习，增加词汇的积累，提高发音的准确性，适当放慢语速，争取更加流利和完整地表达，闯关就会更加容易啦！期待宝贝更精彩的表现啦！"
        )

        /**
         * Three entries, matching the 0..2 range drawn for avatarIndex.
         */
        val COMMENT_AVATAR = arrayListOf<String>(
                "https://img.cdn.example/app/img/ai_teacher1.png",
                "https://img.cdn.example/app/img/ai_teacher2.png",
                "https://img.cdn.example/app/img/ai_teacher3.png")

    }

    private var mStatisticsAdapter: StatisticsAdapter? = null
    // Kept whole from the launching intent so the header retry button can restart the same quiz.
    private var mEvaluating: EvaluatingBean? = null
    private var mViewModel: AIViewModel? = null
    // Non-null only while the share overlay is attached; hideShareFragment removes it and sets
    // this back to null.
    private var mShareFragment: AIShareFragment? = null
    private var mModule1Adapter: AILogDetailAdapter? = null
    private var mModule2Adapter: AILogJoyAdapter? = null
    private var mModule3Adapter: AILogDetailAdapter? = null
    private var mModule4Adapter: AILogDetailAdapter? = null


    // Read once in onCreate; its headimg supplies the avatar each time a result is shown.
    private var mUser: User? = null
    // Latest result from the view model, handed to AIShareFragment; it is still null if sharing
    // opens before the first result arrives.
    private var mData: QuizResultResponse? = null
    // Set by showShareFragment and wechatShare and cleared only by hideShareFragment; while true,
    // share taps do nothing.
    private var startShare = false

    private var mWXAPI: IWXAPI? = null

    // -1 stands for an id the intent did not supply; all five ids go to loadQuizResult unchanged.
    private var mQuizId = -1
    private var mCourseProductId = -1
    private var mBabyId = -1
    private var mCourseId = -1
    private var mLessonId = -1

    // Resolved on first use; onDestroy releases this same instance.
    private val mAudioUtil by lazy { AudioUtil.instance }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_study_log)
        hideNavigateBar()
        setFitSystemWindow(true)

        // The bean is read under the key "evaluate", while this screen passes beans to AIActivity
        // under "evaluating".
        mEvaluating = intent.getSerializableExtra("evaluate") as EvaluatingBean?
        mQuizId = mEvaluating?.quizId?.toInt() ?: -1
        mCourseProductId = mEvaluating?.courseProductId ?: -1
        mCourseId = mEvaluating?.courseId ?: -1
        mLessonId = mEvaluating?.lessonId ?: -1
        // The baby id comes from the application, not from the intent.
        mBabyId = BaseApplication.getBabyId()


        mWXAPI = WXAPIFactory.createWXAPI(application, AppConfig.wxAppId, true)
        // Registration has to happen before wechatShare calls sendReq.
        mWXAPI!!.registerApp(AppConfig.wxAppId)
        mViewModel = AppViewModelFactory.getInstance(application).create(AIViewModel::class.java)
        // Subscribing here with the activity as lifecycle owner means results are delivered only
        // while the activity is active.
        observeViewModel(mViewModel!!)

        iv_back?.setOnClickListener {
            if (CommonUtils.isFastClick()) return@setOnClickListener
            finish()
        }
        iv_share?.setOnClickListener {
            if (CommonUtils.isFastClick()) return@setOnClickListener
            showShareFragment()
        }

        iv_retry?.setOnClickListener {
            if (CommonUtils.isFastClick()) return@setOnClickListener

            // Restarts the quiz with the original bean; the screen finishes even when no bean was
            // supplied and nothing is launched.
            mEvaluating?.let {
                ActivityLauncher.from(this).target(AIActivity::class.java).putExtra("evaluating", it).start()
            }
            finish()
        }

        mUser = UserDbModel.getUser()

        initView()
    }

    override fun onResume() {
        super.onResume()
        this.hideNavigateBar()
        // Reloading on every resume refreshes the result after returning from AIActivity, and each
        // emission reruns the whole observer.
        getData()
    }

    // Only the statistics list is set up here; the module grids are built inside the observer once
    // the data is known.
    private fun initView() {
        mStatisticsAdapter = StatisticsAdapter(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        statisticsRecyclerView?.adapter = mStatisticsAdapter
        statisticsRecyclerView?.layoutManager = manager
    }

    override fun onCreateView(name: String?, context: Context?, attrs: AttributeSet?): View? {
        return super.onCreateView(name, context, attrs)
    }

    override fun getData() {
        super.getData()
        mViewModel?.loadQuizResult(mBabyId, mCourseId, mCourseProductId, mLessonId, mQuizId)
    }

    private fun observeViewModel(viewModel: AIViewModel) {
        // A null result is ignored, leaving whatever the previous emission displayed.
        viewModel.quizResult.observe(this, Observer { data ->
            if (data == null) return@Observer
            mData = data
            Glide.with(this).load(CommonUtils.getImageUrl(mUser?.headimg
                    ?: "")).into(iv_avatar)


            //分数小于70 显示 Try Again 样式
            if (data.score < 70) {
                tv_state?.text = "Try Again"
                tv_state?.setTextColor(Color.parseColor("#FFFFFF"))
                iv_state?.setImageResource(R.drawable.bg_image_ai_log_avatar_0)
                iv_state_tit?.setImageResource(R.drawable.bg_image_ai_log_avatar_tit_0)
            } else {
                tv_state?.text = "Excellent"
                tv_state?.setTextColor(Color.parseColor("#ff98622d"))
                iv_state?.setImageResource(R.drawable.bg_image_ai_log_avatar)
                iv_state_tit?.setImageResource(R.drawable.bg_image_ai_log_avatar_tit)
            }


            tv_submit_num?.text = data.submitNum.toString()
            tv_submit_total?.text = data.totalSubmitNum.toString()
            var list = ArrayList<QuizStatistics>()
            // accuracyNum is passed as received, while fluentNum and completionNum are multiplied
            // by 100 before reaching the adapter.
            list.add(QuizStatistics(data.accuracyNum, "准确度"))
            list.add(QuizStatistics(data.fluentNum * 100, "流利度"))
            list.add(QuizStatistics(data.completionNum * 100, "完整度"))
            mStatisticsAdapter?.setData(list)
            mStatisticsAdapter?.notifyDataSetChanged()

            tv_progress_level?.text = "${data.quizLevelRes.level}级别"
            tv_progress_word_count?.text = "(共${data.quizLevelRes.wordsCount}个单词)"

            tv_word_learned?.text = data.cumulativeWordsCount.toString()
            tv_word_total?.text = "/${data.quizLevelRes.wordsCount}单词"

            tv_progress_content?.text = Html.fromHtml("学完${data.quizLevelRes.courseLevel}所有课程，宝宝将达到<font color='#4BBFFF'>「${data.quizLevelRes.name}」</>水平哦～")



            // Integer percentage of words learned out of the level total; wordsCount must be
            // nonzero or the division throws. Example: 30 of 400 words gives 3000 / 400 = 7.
            var percentage =
                    (data.cumulativeWordsCount * 100 / (data.quizLevelRes.wordsCount))


            // Clamped to at least 5 so the bar and flag stay visible: 10 of 400 words gives 2,
            // which becomes 5.
            percentage = if (percentage < 5) 5 else percentage
            progressbar.progress = percentage
            val layoutParams = iv_flag?.layoutParams as ConstraintLayout.LayoutParams
            // Puts the flag at the fill point, 20 px to its left. Example: a 1000 px bar at 7
            // gives 1000 / 100 * 7 - 20 = 50; before the bar is laid out its width is 0, giving
            // -20.
            layoutParams.marginStart =
                    ((progressbar?.width ?: 0) / 100f * percentage - 20).toInt()
            iv_flag?.layoutParams = layoutParams

            // The remark and avatar are drawn once per quiz id and saved, so reloads and later
            // visits show the same pair; every screen opened without a quiz id shares the record
            // for -1.
            var comment = AiCommentDbModel.getCommentByQuizId(mQuizId)

            if (comment == null) {
                // Math.random() * COMMENT_LIST.size truncates to any index of the comment list.
                // Math.random() * 3 gives 0..2, which covers all
                // three avatars.
                val commentIndex = (Math.random() * COMMENT_LIST.size).toInt()
                val avatarIndex = (Math.random() * 3).toInt()
                comment = AIComment()
                comment.quizId = mQuizId
                comment.avatarIndex = avatarIndex
                comment.commentIndex = commentIndex
                comment.save()
            }

            // The same stored commentIndex selects from COMMENT_LIST2 below 70 and from
            // COMMENT_LIST otherwise. COMMENT_LIST2 must therefore hold at least as many entries
            // as COMMENT_LIST.
            if (data.score < 70) {

                tv_comment?.text = COMMENT_LIST2[comment.commentIndex]

            } else {

                tv_comment?.text = COMMENT_LIST[comment.commentIndex]

            }
            // avatarIndex lies in 0..2, indexing the three entries of COMMENT_AVATAR.
            Glide.with(this).load(COMMENT_AVATAR[comment.avatarIndex]).into(iv_teacher)


            // Items are split by module text "1" to "4". A section hides only when its filtered
            // list is empty; if quizContentResultList is null the filter yields null, the section
            // stays visible and the adapter receives null.
            val list1 = data.quizContentResultList?.filter { it.module == "1" }
            if (list1 != null && list1.isEmpty()) {
                recyclerView1?.visibility = View.GONE
                tv_module1?.visibility = View.GONE
            } else {
                // Each emission builds a fresh adapter and a two-column grid, replacing the
                // previous ones.
                mModule1Adapter = AILogDetailAdapter(this)
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView1?.adapter = mModule1Adapter
                recyclerView1?.layoutManager = gridLayoutManager
                mModule1Adapter?.setData(list1)
                mModule1Adapter?.notifyDataSetChanged()
                // In this grid the retry control restarts a single item, while tapping the item
                // itself plays its audio.
                mModule1Adapter?.setRetryListener(object : AILogDetailAdapter.ReTryListener {
                    override fun onClick(item: QuizContentResult, index: Int) {
                        gotoRetry(item)
                    }
                })
                mModule1Adapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<QuizContentResult> {
                    override fun onItemClick(data: QuizContentResult, position: Int) {
                        playAudio(data)
                    }
                })
            }


            val list2 = data.quizContentResultList?.filter { it.module == "2" }
            if (list2 != null && list2.isEmpty()) {
                recyclerView2?.visibility = View.GONE
                tv_module2?.visibility = View.GONE
            } else {
                // Module 2 uses AILogJoyAdapter with no separate retry control: tapping an item
                // starts its retry instead of playing audio.
                mModule2Adapter = AILogJoyAdapter(this)
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView2?.adapter = mModule2Adapter
                recyclerView2?.layoutManager = gridLayoutManager
                mModule2Adapter?.setData(list2)
                mModule2Adapter?.notifyDataSetChanged()
                mModule2Adapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<QuizContentResult> {
                    override fun onItemClick(data: QuizContentResult, position: Int) {
                        gotoRetry(data)
                    }
                })
            }





            val list3 = data.quizContentResultList?.filter { it.module == "3" }
            if (list3 != null && list3.isEmpty()) {
                recyclerView3?.visibility = View.GONE
                tv_module3?.visibility = View.GONE
            } else {
                // Wired the same way as module 1: retry restarts the item, a tap plays its audio.
                mModule3Adapter = AILogDetailAdapter(this)
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView3?.adapter = mModule3Adapter
                recyclerView3?.layoutManager = gridLayoutManager
                mModule3Adapter?.setData(list3)
                mModule3Adapter?.notifyDataSetChanged()
                mModule3Adapter?.setRetryListener(object : AILogDetailAdapter.ReTryListener {
                    override fun onClick(item: QuizContentResult, index: Int) {
                        gotoRetry(item)
                    }
                })
                mModule3Adapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<QuizContentResult> {
                    override fun onItemClick(data: QuizContentResult, position: Int) {
                        playAudio(data)
                    }
                })
            }

            val list4 = data.quizContentResultList?.filter { it.module == "4" }
            if (list4 != null && list4.isEmpty()) {
                recyclerView4?.visibility = View.GONE
                tv_module4?.visibility = View.GONE
            } else {
                // Wired the same way as modules 1 and 3.
                mModule4Adapter = AILogDetailAdapter(this)
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView4?.adapter = mModule4Adapter
                recyclerView4?.layoutManager = gridLayoutManager
                mModule4Adapter?.setData(list4)
                mModule4Adapter?.notifyDataSetChanged()
                mModule4Adapter?.setRetryListener(object : AILogDetailAdapter.ReTryListener {
                    override fun onClick(item: QuizContentResult, index: Int) {
                        gotoRetry(item)
                    }
                })
                mModule4Adapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<QuizContentResult> {
                    override fun onItemClick(data: QuizContentResult, position: Int) {
                        playAudio(data)
                    }
                })
            }

        })
    }


    // Builds a bean aimed at one quiz content item through targetQuizContentId, taking course ids
    // from the item and the baby id from this screen. Unlike the header retry, this screen is not
    // finished, so it stays beneath AIActivity and reloads on return.
    private fun gotoRetry(data: QuizContentResult) {
        if (CommonUtils.isFastClick()) return
        val evaluating = EvaluatingBean()
        evaluating.quizId = data.quizId.toString()
        evaluating.babyId = mBabyId
        evaluating.courseId = data.courseId
        evaluating.courseProductId = data.courseProductId
        evaluating.lessonId = data.lessonId
        evaluating.targetQuizContentId = data.quizContentId.toInt()

        ActivityLauncher.from(this).target(AIActivity::class.java).putExtra("evaluating", evaluating).start()
    }


    // The fast-click check drops rapid repeat taps; the item's audio field goes to the shared
    // AudioUtil instance.
    private fun playAudio(data: QuizContentResult) {
        if (CommonUtils.isFastClick()) return
        mAudioUtil.play(data.audio)
    }

    //分享微信
    fun wechatShare(isWxCircle: Boolean, bitmap: Bitmap?) {
        // A missing or recycled bitmap shows a toast and returns without touching startShare.
        if (bitmap == null || bitmap.isRecycled) {
            ToastUtils.show("分享图片获取失败")
            return
        }
        startShare = true
        val imageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        msg.thumbData = BitmapUtils.toThumbBytes(bitmap)
        val req = SendMessageToWX.Req()
        // The current time makes the transaction tag differ between requests sent in different
        // milliseconds.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        // true posts to the WeChat timeline, false sends to a chat session.
        req.scene = if (isWxCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        mWXAPI?.sendReq(req)
    }

    private fun showShareFragment() {
        if (startShare) return
        startShare = true
        mShareFragment = AIShareFragment.newInstance(mData)
        // commitAllowingStateLoss lets the add go through even after the activity state is saved,
        // at the cost that the overlay may be missing after a restore.
        supportFragmentManager.beginTransaction().add(R.id.frameContainer, mShareFragment!!)
                .commitAllowingStateLoss()
    }

    // Public so code outside this activity can close the overlay; clearing startShare is what lets
    // the share button work again.
    fun hideShareFragment() {
        startShare = false
        mShareFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        mShareFragment = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player so audio stops with this screen.
        mAudioUtil.release()
    }
}
