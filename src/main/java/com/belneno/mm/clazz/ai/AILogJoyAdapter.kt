/*
 * Binds select-type quiz results into layout_item_ai_log_joy rows. The JSON content is parsed, the
 * first answer flagged correct supplies the image that Glide loads, and the question text fills
 * tv_word. When no answer is correct, the list is null, or parsing throws, the row is reset by
 * cancelling Glide and blanking the image and text, so a recycled view does not keep a previous
 * row's picture or word. Row taps are forwarded with the item and position to the inherited
 * onItemClickListener.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.net.bean.QuizContent
import com.zenlenix.net.bean.QuizContentResult
import com.zenlenix.net.bean.QuizSelectAnswer
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class AILogJoyAdapter(val context: Context) : BaseListAdapter<QuizContentResult>(context) {
    protected override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_ai_log_joy, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            // If the JSON fails to parse, the exception is logged and the row's image and word are
            // cleared.
            try {

                // The TypeToken subclass keeps the generic type so Gson parses content into
                // QuizContentSelect.
                val type = object : TypeToken<QuizContent.QuizContentSelect>() {}.type
                val bean = Gson().fromJson<QuizContent.QuizContentSelect>(item.content, type)

                // This stays null unless the loop finds an answer with isCorrect set. If several
                // answers are correct, only the first in list order is used.
                var correct : QuizSelectAnswer ?= null

                // Pick the first answer marked as correct
                for (quizSelectAnswer in bean.selectAnswerList ?: emptyList<QuizSelectAnswer>()){
                    if(quizSelectAnswer.isCorrect){
                        correct = quizSelectAnswer
                        break
                    }
                }

                // With no correct answer, or a null answer list, the image and tv_word are
                // cleared for this row.
                if(correct!=null){

                    Glide.with(mContext)
                            .load(CommonUtils.getImageUrl(correct!!.content))
                            .into(itemView.findViewById<NiceImageView>(R.id.iv_main))

                    itemView.findViewById<TextView>(R.id.tv_word).text = bean.text

                } else {
                    val ivMain = itemView.findViewById<NiceImageView>(R.id.iv_main)
                    // Clearing the Glide request cancels any load still pending for this view from
                    // an earlier bind, so it cannot land after the reset.
                    Glide.with(mContext).clear(ivMain)
                    ivMain.setImageDrawable(null)
                    itemView.findViewById<TextView>(R.id.tv_word).text = ""
                }

            } catch (e: Exception) {
                val ivMain = itemView.findViewById<NiceImageView>(R.id.iv_main)
                Glide.with(mContext).clear(ivMain)
                ivMain.setImageDrawable(null)
                itemView.findViewById<TextView>(R.id.tv_word).text = ""
                e.printStackTrace()
            }

        }

        /**
         * Calls the base handler first, then passes the item at this position to
         * onItemClickListener if one is set.
         */
        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val bean =getItem(position)
            onItemClickListener?.onItemClick(bean, position)
        }
    }
}
