/*
 * Renders unsubmitted homework entries grouped under lesson headings. Each row shows the section
 * name and the section time formatted as date and time. The lesson name is shown only on rows
 * whose bean has isFirst set. Tapping a row's submit text passes that row's bean and position to
 * the listener registered on the base adapter.
 */
package com.belneno.mm.homework.unsub

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.net.bean.HomeworkUnsubmitBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class UnSubmitListAdapter(context: Context) : BaseListAdapter<HomeworkUnsubmitBean>(context) {

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_homework_unsubmit_item, parent, false)
        return MyViewHolder(view)
    }

    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            // The listener is attached once, when the holder is created, so it reads
            // layoutPosition at tap time instead of capturing a position at bind; a recycled
            // holder therefore reports the row it currently shows.
            itemView.findViewById<TextView>(R.id.tv_item_submit).setOnClickListener {
                val bean = getItem(layoutPosition)
                onItemClickListener?.onItemClick(bean, layoutPosition)
            }
        }

        override fun onBindViewHolder(position: Int) {
            val bean = getItem(position)
            // Both branches set visibility because holders are reused: a row bound after an
            // isFirst row would otherwise keep a visible header.
            if (bean.isFirst) {
                itemView.findViewById<TextView>(R.id.tv_lesson_name).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_lesson_name).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_lesson_name).text = bean.lessonName
            itemView.findViewById<TextView>(R.id.tv_section_name).text = bean.sectionName
            // For example, a sectionTime for 5 March at 14:07:09 shows as 2024/03/05 14:07:09 in
            // that year.
            itemView.findViewById<TextView>(R.id.tv_section_date).text =
                DateUtils.format(bean.sectionTime, "yyyy/MM/dd HH:mm:ss")
        }
    }

}
