/*
 * Binds QuizStatistics rows for the statistics poster. Each score is truncated to an Int and
 * scaled down when it is above 100. The result drives a progress bar and a text, and an icon is
 * picked from three score bands.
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

class AiShareStatisticAdapter(private val context: Context) : BaseListAdapter<QuizStatistics>(context) {

    public fun getContext(): Context {
        return context
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_ai_statistic_poster, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            var value = item.score.toInt()
            // A score of 8500 becomes 85 by integer division, while 100 and below stay as they
            // are. The displayed number and the bar both use this value.
            if (value > 100) { value /= 100  }
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressbar)
            progressBar.progress = value
            val scoreTextView = itemView.findViewById<TextView>(R.id.tv_score)
            scoreTextView.text = value.toString()
            val contentTextView = itemView.findViewById<TextView>(R.id.tv_content)
            contentTextView.text = item.content
            // Scores of 70 and above get check3, 40 to 69 get check2, and below 40 get check1.
            if (value >= 70) {
                itemView.findViewById<ImageView>(R.id.iv_score).setImageResource(R.drawable.icon_ai_log_check3)
            } else if (value >= 40) {
                itemView.findViewById<ImageView>(R.id.iv_score).setImageResource(R.drawable.icon_ai_log_check2)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_score).setImageResource(R.drawable.icon_ai_log_check1)
            }
        }
    }
}
