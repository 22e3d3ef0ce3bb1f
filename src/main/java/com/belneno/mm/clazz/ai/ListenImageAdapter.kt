/*
 * Shows the image choices of a listen-and-pick question in a list. Each row loads its answer
 * image. Only the row at the selected index also gets a mask and a right or wrong icon, chosen by
 * whether that answer is correct. The owner calls setCurrentIndex after a tap and resetState to
 * clear the mark, and both rebind every row. Taps are passed on to the listener set on the
 * adapter.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenlenix.net.bean.QuizSelectAnswer
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

/**
 * @program: ListenImageAdapter
 * @description: 听音辨图适配器
 **/
class ListenImageAdapter(val context: Context) : BaseListAdapter<QuizSelectAnswer>(context) {

    private var mIsFinish = false
    /**
     * -1 matches no position, so no row shows the mask or icon until a row is selected.
     */
    private var mCurrentIndex = -1

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val data = getItem(position)
            // Both branches set visibility because a recycled row may still show the mark from the
            // position it held before.
            if (position == mCurrentIndex) {
                itemView.findViewById<ImageView>(R.id.iv_state).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
                if (data.isCorrect) {
                    itemView.findViewById<ImageView>(R.id.iv_state)
                        .setImageResource(R.drawable.icon_listen_right)
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_state)
                        .setImageResource(R.drawable.icon_listen_wrong)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_state).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.view_mask).visibility = View.INVISIBLE
            }
            // 显示图片内容
            Glide.with(mContext)
                .load(CommonUtils.getImageUrl(data.content))
                .into(itemView.findViewById<NiceImageView>(R.id.iv_content))
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val data = getItem(position)
            // Hands the tapped answer and its position to the listener. Nothing happens when no
            // listener has been set.
            onItemClickListener?.onItemClick(data, position)
        }
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_item_ai_listen_image, parent, false)
        return MyViewHolder(view)
    }

    fun resetState() {
        mCurrentIndex = -1
        notifyDataSetChanged()
    }

    fun setCurrentIndex(currentIndex: Int) {
        mCurrentIndex = currentIndex
        notifyDataSetChanged()
    }
}
