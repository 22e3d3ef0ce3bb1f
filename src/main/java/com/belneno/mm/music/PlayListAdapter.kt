/*
 * Lists the tracks of a play list and marks the row at currentPosition as playing. Each bound row
 * shows the playing icon for the current row, or a two-digit 1-based number for any other row. It
 * also marks the current row's content selected, fills in the name and lesson name, and loads a
 * thumbnail with Glide. setPosition moves the highlight and redraws the whole list. A row click
 * runs the base handling, then passes the item and its position to onItemClickListener.
 */
package com.belneno.mm.music

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.db.Music
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class PlayListAdapter(context: Context, var currentPosition: Int) : BaseListAdapter<Music>(context) {

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_play_list, parent, false))
    }

    /**
     * Pads single-digit numbers to two digits, so 3 becomes "03" and 12 stays "12".
     */
    private fun getNum(i: Int): String {
        return if (i < 10) "0$i" else "$i"
    }

    fun setPosition(position: Int) {
        this.currentPosition = position
        // The whole list is rebound because both the old and the new current rows change
        // appearance.
        notifyDataSetChanged()
    }

    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val music = getItem(position) as Music

            // Both branches set both views' visibility because holders are reused, so a recycled
            // row could otherwise keep a stale playing icon or number.
            if (currentPosition == position) {
                itemView.findViewById<ImageView>(R.id.iv_play_item_playing).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_play_item_num).visibility=View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_play_item_playing).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.tv_play_item_num).visibility=View.VISIBLE
                // Numbers are 1-based, so position 0 shows "01" and position 9 shows "10".
                itemView.findViewById<TextView>(R.id.tv_play_item_num).setText( getNum(position + 1))
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_content).setSelected( currentPosition == position)
            itemView.findViewById<TextView>(R.id.tv_play_item_name).setText(music.name)
            itemView.findViewById<TextView>(R.id.tv_play_item_lesson_name).setText(music.lessonName)
            // The image URL goes through CommonUtils.getResizeImageUrl with 100, and the
            // placeholder shows until the load completes.
            var url = CommonUtils.getResizeImageUrl(music.image, 100)
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_default_11)
                    .into(itemView.findViewById<ImageView>(R.id.iv_play_item_image))
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            onItemClickListener?.onItemClick(getItem(position), position)
        }
    }
}
