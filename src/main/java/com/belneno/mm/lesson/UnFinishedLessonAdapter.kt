/*
 * Shows a list of LessonBean items as rows with the lesson name, a cover image and a progress bar,
 * and passes row clicks to the adapter's listener. BaseListAdapter creates each row through
 * onCreateNormalViewHolder, then fills it through the holder's onBindViewHolder.
 */
package com.belneno.mm.lesson

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlenix.net.bean.LessonBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class UnFinishedLessonAdapter(context: Context) : BaseListAdapter<LessonBean>(context) {

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // attachToRoot is false, so the list adds the row to parent itself, while parent still
        // supplies the layout params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_unfinished_lesson, parent, false)
        return MyViewHolder(itemView)
    }


    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int) {
            val bean = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_lesson_name).text = bean.name
            // Glide loads the image asynchronously into the view, from the URL built by
            // CommonUtils.getImageUrl.
            Glide.with(context).load(CommonUtils.getImageUrl(bean.image)).into(itemView.findViewById<NiceImageView>(R.id.iv_main))
            // ProgressBar clamps the value to 0..max, so a lessonProcess above max shows as a full
            // bar.
            itemView.findViewById<ProgressBar>(R.id.progressbar_lesson).progress = bean.lessonProcess
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val bean = getItem(position)
            // With no listener set, a click does nothing beyond the super call.
            onItemClickListener?.onItemClick(bean, position)
        }
    }
}
