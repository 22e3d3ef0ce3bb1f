/*
 * Fills list rows from QuizStatistics items. Each row shows a progress bar, the score as a number,
 * the content text and one of three icons chosen by score band. The adapter inflates the row
 * layout, and the inner holder reads its item by position each time it binds.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class StatisticsAdapter(val context: Context) : BaseListAdapter<QuizStatistics>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_item_ai_statistic, parent, false)
        return MyViewHolder(rootView)
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int) {
            val statistic = getItem(position)
            // toInt drops the fraction, so 85.9 becomes 85; a value of 8500 becomes 85 after the
            // division below and gets the top icon.
            var score = statistic.score.toInt()
            // Values above 100 are scaled down to a percentage
            if (score > 100) {
                score /= 100
            }
            itemView.findViewById<ProgressBar>(R.id.progressbar).progress = score
            itemView.findViewById<TextView>(R.id.tv_score).text = score.toString()

            itemView.findViewById<TextView>(R.id.tv_content).text = statistic.content

            // Bands: 70 and above gets check3, 40 to 69 gets check2, and anything lower, including
            // negative scores, gets check1.
            if (score >= 70) {
                itemView.findViewById<ImageView>(R.id.iv_score).setImageResource(R.drawable.icon_ai_log_check3)
            } else if (score >= 40) {
                itemView.findViewById<ImageView>(R.id.iv_score).setImageResource(R.drawable.icon_ai_log_check2)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_score).setImageResource(R.drawable.icon_ai_log_check1)
            }
        }

    }
}
