/*
 * A share poster for the quiz result passed in the arguments: it shows the score and three
 * statistic rows, renders the poster view into a bitmap and passes it to the host
 * AIStudyLogActivity to share to a chat or the timeline. Closing asks the same host to hide this
 * fragment.
 */
package com.belneno.mm.clazz.ai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.net.response.QuizResultResponse
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

/**
 * AI 练习报告分享海报：显示分数和三项统计，分享到微信好友或朋友圈
 */
class AIShareFragment : Fragment() {

    companion object {
        fun newInstance(data: QuizResultResponse?): AIShareFragment {
            return AIShareFragment().apply {
                arguments = Bundle().apply { putSerializable("data", data) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ai_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = arguments?.getSerializable("data") as QuizResultResponse?
        val adapter = AiShareStatisticAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        data?.let {
            // The score is truncated, e.g. 87.6 shows 87; a missing score shows 0.
            view.findViewById<TextView>(R.id.tv_score).text = (it.score?.toInt() ?: 0).toString()
            // Accuracy is used as given while fluency and completion are scaled by 100, e.g. 0.85
            // becomes 85; missing values count as 0.
            adapter.setData(listOf(QuizStatistics(it.accuracyNum ?: 0f, "准确度"),
                    QuizStatistics((it.fluentNum ?: 0f) * 100, "流利度"),
                    QuizStatistics((it.completionNum ?: 0f) * 100, "完整度")))
            adapter.notifyDataSetChanged()
        }
        view.findViewById<View>(R.id.tv_share_session).setOnClickListener { share(false) }
        view.findViewById<View>(R.id.tv_share_timeline).setOnClickListener { share(true) }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { (activity as AIStudyLogActivity?)?.hideShareFragment() }
    }

    private fun share(isTimeline: Boolean) {
        if (CommonUtils.isFastClick()) return
        val poster = view?.findViewById<View>(R.id.cl_poster) ?: return
        var bitmap: Bitmap? = null
        // Before layout the poster has zero size and createBitmap would throw, so the bitmap stays
        // null and the host receives null.
        if (poster.width > 0 && poster.height > 0) {
            bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
            poster.draw(Canvas(bitmap))
        }
        (activity as AIStudyLogActivity?)?.wechatShare(isTimeline, bitmap)
    }
}
