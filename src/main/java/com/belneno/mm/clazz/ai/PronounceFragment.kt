/*
 * Runs one read-aloud question. The question index comes in through the fragment arguments. Once
 * the host activity exists, the quiz content is looked up, the sentence, translation and image are
 * shown, and the question audio is played. The record button toggles a TAIOralEvaluation session
 * that is scored against the shown text. The final result is stored in mResult on the UI thread
 * and passed through nextQuestion. nextQuestion either asks once for a retry after a low first
 * score, or shows the score dialog and submits the accuracy, completion, fluency and recording
 * url. mRecording blocks the trumpet button during recording, and onDestroyView stops a live
 * session and releases the audio player.
 */
package com.belneno.mm.clazz.ai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.taisdk.TAIError
import com.tencent.taisdk.TAIOralEvaluation
import com.tencent.taisdk.TAIOralEvaluationData
import com.tencent.taisdk.TAIOralEvaluationListener
import com.tencent.taisdk.TAIOralEvaluationParam
import com.tencent.taisdk.TAIOralEvaluationRet
import com.zenlenix.net.bean.QuizContent
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.activity.AudioUtil
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger
import java.util.UUID

/**
 * 跟读评测：先播放原音，再录音并由口语评测给出分数，分数展示后提交结果
 */
class PronounceFragment : BaseAiFragment() {

    companion object {
        /**
         * The index travels in the arguments Bundle so that onCreate can read it back when the
         * fragment is recreated. Without it, mIndex stays -1 and onActivityCreated closes the
         * activity.
         */
        fun newInstance(index: Int): PronounceFragment {
            return PronounceFragment().apply {
                arguments = Bundle().apply { putInt("index", index) }
            }
        }
    }

    private var mIndex = -1
    private var mData: QuizContent? = null
    /**
     * mText is the reference text for evaluation. It is empty when none of the three content
     * sources has text.
     */
    private var mText: String = ""
    private val mAudioUtil: AudioUtil by lazy { AudioUtil.instance }
    private var mOral: TAIOralEvaluation? = null
    private var mRecording = false
    private var mResult: TAIOralEvaluationRet? = null
    /**
     * mRetried limits the low-score retry to the first low score in this fragment instance.
     */
    private var mRetried = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIndex = arguments?.getInt("index", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ai_pronounce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_trumpet).setOnClickListener {
            // Replaying the question is ignored while recording, so the question audio does not
            // overlap the recording.
            if (CommonUtils.isFastClick() || mRecording) return@setOnClickListener
            playQuestion()
        }
        view.findViewById<ImageView>(R.id.iv_record).setOnClickListener {
            if (CommonUtils.isFastClick()) return@setOnClickListener
            if (mRecording) stopRecord() else startRecord()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mIndex == -1) {
            ToastUtils.show("数据异常")
            mActivity?.finish()
            return
        }
        // The lookup happens here, not in onCreate, because it needs mActivity. If no content is
        // returned, nothing is shown and no audio plays.
        mActivity?.getQuizContent(mIndex)?.let {
            mData = it
            // The text is taken in priority order: plain text, then the dialogue question, then
            // the select item's text. The translation below follows the same order.
            mText = it.quizContentText?.content ?: it.quizContentDialogue?.dialogQuestion?.content
                    ?: it.quizContentSelect?.text ?: ""
            val translate = it.quizContentText?.translate ?: it.quizContentDialogue?.dialogQuestion?.translate
                    ?: it.quizContentSelect?.translate ?: ""
            view?.findViewById<TextView>(R.id.tv_text)?.text = mText
            view?.findViewById<TextView>(R.id.tv_translate)?.text = translate
            view?.findViewById<ImageView>(R.id.iv_image)?.let { image ->
                Glide.with(this).load(CommonUtils.getImageUrl(it.image)).into(image)
            }
            playQuestion()
        }
    }

    /**
     * 播放原音，播完后提示开始跟读
     */
    private fun playQuestion() {
        val audio = mData?.audio
        // With no question audio, the try-recording prompt plays straight away.
        if (audio.isNullOrEmpty()) {
            PracticeSoundPlayer.instance?.playTryRecord(null)
            return
        }
        mAudioUtil.play(audio, "pronounce") {
            if (it == 1) {
                PracticeSoundPlayer.instance?.playTryRecord(null)
            }
        }
    }

    private fun startRecord() {
        // Any question audio and prompt sound are stopped first, so they do not play over the
        // recording.
        mAudioUtil.stopPlay()
        PracticeSoundPlayer.instance?.stopPlaying()
        val oral = TAIOralEvaluation()
        oral.setListener(object : TAIOralEvaluationListener {
            override fun onEvaluationData(data: TAIOralEvaluationData?, result: TAIOralEvaluationRet?) {
            }

            // The result is moved to the UI thread before it is stored and scored, because
            // nextQuestion drives dialogs and sounds.
            override fun onFinalEvaluationData(data: TAIOralEvaluationData?, result: TAIOralEvaluationRet?) {
                mActivity?.runOnUiThread {
                    mResult = result
                    nextQuestion()
                }
            }

            override fun onEndOfSpeech(isSpeak: Boolean) {
            }

            override fun onVolumeChanged(volume: Int) {
            }

            // Clearing the recording state lets the next tap on the record button start a new
            // session.
            override fun onEvaluationError(data: TAIOralEvaluationData?, error: TAIError?) {
                XLogger.i("evaluation error:$error")
                mActivity?.runOnUiThread { setRecording(false) }
                mActivity?.showToast("评测失败，请重新录音")
            }
        })
        val param = TAIOralEvaluationParam()
        param.context = context
        // Each recording gets a new random session id.
        param.sessionId = UUID.randomUUID().toString()
        param.refText = mText
        mOral = oral
        oral.startRecordAndEvaluation(param, EmptyOralEvaluationCallback)
        setRecording(true)
    }

    private fun stopRecord() {
        // The score does not come from this call. It arrives later through onFinalEvaluationData.
        setRecording(false)
        mOral?.stopRecordAndEvaluation(EmptyOralEvaluationCallback)
    }

    private fun setRecording(recording: Boolean) {
        mRecording = recording
        view?.findViewById<ImageView>(R.id.iv_record)?.isSelected = recording
    }

    /**
     * 显示本题得分，随后提交结果（提交成功后进入下一题）；第一次读得分在 40 及以下（soso）时先请小朋友再读一次
     */
    override fun nextQuestion() {
        // Before any final result arrives, nextQuestion returns without doing anything.
        val data = mData ?: return
        val result = mResult ?: return
        // toInt truncates. A suggestedScore of 40.9 becomes 40, which still counts as low. On a
        // first score of 38, the retry prompt plays, then the question replays. A second 38 goes
        // on to the dialog.
        val score = result.suggestedScore.toInt()
        if (score <= 40 && !mRetried) {
            mRetried = true
            PracticeSoundPlayer.instance?.playTryAgain { playQuestion() }
            return
        }
        // The result is submitted only from the dialog's callback, after the score has been shown.
        mActivity?.showAiScoreDialog(score, 1500) {
            mActivity?.submitResult(data.id, score, result.pronAccuracy.toFloat(),
                    result.pronCompletion.toFloat(), result.pronFluency.toFloat(), result.audioUrl ?: "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A session is stopped only if one is still recording.
        if (mRecording) {
            mOral?.stopRecordAndEvaluation(EmptyOralEvaluationCallback)
        }
        mOral = null
        mAudioUtil.release()
    }
}
