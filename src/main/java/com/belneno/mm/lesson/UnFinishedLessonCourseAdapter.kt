/*
 * Shows a row of course level labels and highlights the one at mCurrentPosition. setPosition moves
 * the highlight and rebinds every row, and a click only reports the CourseBean and its position to
 * the listener. The highlight moves only when setPosition is called, not on a click.
 */
package com.belneno.mm.lesson

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.net.bean.CourseBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class UnFinishedLessonCourseAdapter(context: Context) : BaseListAdapter<CourseBean>(context) {

    /**
     * Index of the highlighted level. It starts at 0, so the first level is highlighted before any
     * setPosition call; an index outside the list highlights nothing.
     */
    private var mCurrentPosition = 0

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_unfinished_lesson_level, parent, false)
        return MyViewHolder(itemView)
    }

    fun setPosition(position: Int){
        mCurrentPosition = position
        // Every row is rebound because both the old and the new selected rows must update their
        // selected state.
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_level).text = item.courseMetadata.level
            // The selected state is written on every bind, so a recycled view never keeps an old
            // highlight.
            itemView.findViewById<TextView>(R.id.tv_level).isSelected = position == mCurrentPosition

            // The cast assumes the parent of tv_level is a ConstraintLayout; any other parent
            // throws ClassCastException.
            val layoutParam: ConstraintLayout.LayoutParams =
                itemView.findViewById<TextView>(R.id.tv_level).layoutParams as ConstraintLayout.LayoutParams
            // The last level gets no trailing margin
            if(position + 1 == itemCount){
                layoutParam.marginEnd = 0
            }else{
                // The value is in raw pixels, not dp. With 3 items, positions 0 and 1 get 20 and
                // position 2 gets 0. Both branches assign a margin because a recycled view keeps
                // its previous one.
                layoutParam.marginEnd = 20
            }
            // Setting layoutParams again requests a layout so the new margin takes effect.
            itemView.findViewById<TextView>(R.id.tv_level).layoutParams = layoutParam
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val bean = getItem(position)
            onItemClickListener?.onItemClick(bean, position)
        }
    }
}
