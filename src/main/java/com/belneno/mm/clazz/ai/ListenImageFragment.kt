/*
 * Runs one listen-and-pick-image question. The host activity supplies the question for the index
 * passed in the arguments, and the fragment plays its audio. The choices ignore taps until the
 * audio has finished. A correct tap locks the question, plays a success sound and then submits the
 * result. A wrong tap plays an error sound and clears the mark after a delay. The trumpet icon
 * replays the audio and animates while it plays.
 */
package com.belneno.mm.clazz.ai

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.net.bean.QuizContent
import com.zenlenix.net.bean.QuizSelectAnswer
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.activity.AudioUtil
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

/**
 * @program: ListenImageFragment
 * @description: 听音辨图
 **/
class ListenImageFragment : BaseAiFragment() {

    companion object {
        /**
         * The index is kept in the arguments Bundle so it is still there when the fragment is
         * recreated. onCreate reads it back and uses -1 when it is missing.
         */
        fun newInstance(index: Int): ListenImageFragment {
            val fragment = ListenImageFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: ListenImageAdapter? = null

    /**
     * 下标
     */
    private var mIndex = -1

    private var mData: QuizContent? = null

    private val mAudioUtil: AudioUtil by lazy { AudioUtil.instance }

    /**
     * 音频动画
     */
    private var mAudioDrawable: AnimationDrawable? = null

    /**
     * mIsFinish is set once the correct answer is picked and blocks further taps. mIsAudioComplete
     * stays false until the question audio reports its end, so taps are ignored before that point.
     */
    private var mIsFinish = false
    private var mIsAudioComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mIndex = it.getInt("index", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ai_listen_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = ListenImageAdapter(context!!)
        val layoutManager = LinearLayoutManager(context)

        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // 默认不可以点击
        requireView().findViewById<ConstraintLayout>(R.id.rootView)?.isEnabled = false

        mAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<QuizSelectAnswer> {
            override fun onItemClick(data: QuizSelectAnswer, position: Int) {
                // Taps are dropped when they come too fast, after the question is finished, or
                // while the audio has not yet completed, which includes before it has ever
                // started.
                if (CommonUtils.isFastClick()) return
                if (mIsFinish || !mIsAudioComplete) return
                // The row is marked before the sound plays, so the right or wrong icon appears at
                // once.
                mAdapter?.setCurrentIndex(position)
                if (data.isCorrect) {
                    mIsFinish = true
                    requireView().findViewById<ConstraintLayout>(R.id.rootView).isEnabled = false
                    // 播放成功
                    PracticeSoundPlayer.instance?.playSuccessThen {
                        nextQuestion()
                    }
                } else {
                    // 播放错误
                    PracticeSoundPlayer.instance?.playErrorWithDelay(500) {
                        // Clearing the mark lets the child try again. mIsFinish stays false, so
                        // further taps are still accepted.
                        mAdapter?.resetState() // 延迟后执行的操作
                    }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_trumpet)?.setOnClickListener {
            if (CommonUtils.isFastClick()) return@setOnClickListener
            playQuestion()
        }
    }

    private fun playQuestion() {
        val audio = mData?.audio ?: return
        // The callback gets 0 when playback starts and 1 when it ends, and other values are
        // ignored. Starting resets completion, so taps are blocked again during a replay.
        mAudioUtil.play(audio, "listen") {
            if (it == 0) { // 开始播放
                mIsAudioComplete = false
                // The animation is the trumpet's background drawable. With a null background
                // nothing animates.
                mAudioDrawable =
                    view?.findViewById<ImageView>(R.id.iv_trumpet)?.background as AnimationDrawable?
                XLogger.e("playQuestion.... $mAudioDrawable")
                mAudioDrawable?.start()
            }
            if (it == 1) { // 播放结束
                mAudioDrawable?.stop()
                mIsAudioComplete = true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an index no question can be looked up, so the host activity is closed.
        if (mIndex == -1) {
            ToastUtils.show("数据异常")
            mActivity?.finish()
        }
        // This runs here because it needs the host's quiz content and the adapter built in
        // onViewCreated, which has already run.
        mActivity?.getQuizContent(mIndex)?.let {
            mData = it
            XLogger.e("ListenImageFragment..$mData")
            mAdapter?.setData(mData!!.quizContentSelect.selectAnswerList)
            mAdapter?.notifyDataSetChanged()
            // 播放语音
            playQuestion()
            // 显示题目文字
            requireView().findViewById<TextView>(R.id.tv_text)?.text =
                mData!!.quizContentSelect?.text ?: ""
        }

    }

    override fun nextQuestion() {
        mData?.let {
            // Full marks are always sent because this is only reached after a correct choice:
            // accuracy out of 100, completion and fluency as fractions, as the scorer gives them.
            mActivity?.submitResult(it.id, 100, 100f, 1f, 1f, "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the audio player when the view is destroyed, together with the views it
        // animates.
        mAudioUtil.release()
    }
}
