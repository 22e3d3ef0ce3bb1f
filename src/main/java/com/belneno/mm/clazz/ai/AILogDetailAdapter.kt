/*
 * Binds each QuizContentResult into a layout_item_ai_log_detail row. The row's JSON content is
 * parsed for the prompt text, three scores are shown as coloured percentages through
 * Html.fromHtml, Glide loads the image, and a star icon is picked from the score. Views are looked
 * up with findViewById on every bind. Each bind replaces the row's two click handlers with lambdas
 * tied to the current item and position: iv_player taps go to the inherited onItemClickListener,
 * and iv_record taps go to the ReTryListener.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.net.bean.QuizContent
import com.zenlenix.net.bean.QuizContentResult
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class AILogDetailAdapter(val context: Context) : BaseListAdapter<QuizContentResult>(context) {
    protected override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_ai_log_detail, parent, false)
        return MyViewHolder(view)
    }

    /**
     * This stays null until setRetryListener runs, and the safe call on tap means iv_record taps
     * do nothing before then.
     */
    private var mReTryListener: ReTryListener? = null

    fun setRetryListener(listener: ReTryListener) {
        this.mReTryListener = listener
    }

    // Values above 100 are scaled down by 100; the result is truncated to an int
    fun getIntStr(num: Float): String {
        // The caller passes fluency and completeness already multiplied by 100 and accuracy
        // unchanged. So 0.87 becomes 87 and gives "87%", while 8700 takes the first branch and
        // also gives "87%". Exactly 100 is not scaled and gives "100%".
        return if (num > 100) {
            ((num / 100).toInt()).toString() + "%"
        } else {
            num.toInt().toString() + "%"
        }
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val quizContentResult = getItem(position)
            try {
                // Type "2" holds dialogue JSON and any other type plain text. If parsing fails,
                // the exception is logged and tv_content is cleared.
                if (quizContentResult.type == "2") {
                    // The anonymous TypeToken subclass keeps the generic type at runtime so Gson
                    // can build the nested bean.
                    val type = object : TypeToken<QuizContent.QuizContentDialogue>() {}.type
                    val bean = Gson().fromJson<QuizContent.QuizContentDialogue>(quizContentResult.content, type)
                    val tv = itemView.findViewById<TextView>(R.id.tv_content)
                    tv.text = bean.dialogQuestion.content
                } else {
                    val type = object : TypeToken<QuizContent.QuizContentText>() {}.type
                    val bean = Gson().fromJson<QuizContent.QuizContentText>(quizContentResult.content, type)
                    val tv = itemView.findViewById<TextView>(R.id.tv_content)
                    tv.text = bean.content
                }
            } catch (e: Exception) {
                itemView.findViewById<TextView>(R.id.tv_content).text = ""
                e.printStackTrace()
            }


            //流畅  完整  准确
            itemView.findViewById<TextView>(R.id.tv_score).text = Html.fromHtml("流畅 <font color='#4BBFFF'>${getIntStr(quizContentResult.fluentNum * 100)}</> 完整 <font color='#4BBFFF'>${getIntStr(quizContentResult.completionNum * 100)}</> 准确 <font color='#4BBFFF'>${getIntStr(quizContentResult.accuracyNum)}</>")


            Glide.with(mContext).load(CommonUtils.getImageUrl(quizContentResult.image)).into(itemView.findViewById<NiceImageView>(R.id.iv_main))

            // Bands are checked from the highest: 85 gives three stars, 55 gives two, 10 gives
            // one, and 0 or a negative score gives none.
            if (quizContentResult.score >= 70) {
                itemView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.icon_ai_log_star3)
            } else if (quizContentResult.score >= 40) {
                itemView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.icon_ai_log_star2)
            } else if (quizContentResult.score > 0) {
                itemView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.icon_ai_log_star1)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.icon_ai_log_star0)
            }

            // The lambda captures this bind's item and position. Rebinding a recycled row
            // overwrites it, so a tap reports the data last bound to that row.
            itemView.findViewById<ImageView>(R.id.iv_player).setOnClickListener {
                onItemClickListener?.onItemClick(quizContentResult, position)
            }


            //重接口
            itemView.findViewById<ImageView>(R.id.iv_record).setOnClickListener {
                mReTryListener?.onClick(quizContentResult, position)
            }
        }
    }

    /**
     * Callback for iv_record taps, receiving the bound item and its adapter position.
     */
    interface ReTryListener {

        fun onClick(item: QuizContentResult, position: Int)
    }
}
