/*
 * Shows at most three baby profiles as equal-width cards, each sized to a third of the screen
 * width minus 96dp, with name, rounded avatar and a tag on the selected one. Binding reads
 * `isSelect` from each `BabyInfoRes`; `babySelect` rewrites those flags and redraws every card.
 * Clicks pass the fast-click filter before reaching the adapter's `onItemClickListener`.
 */
package com.belneno.mm.mine

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.net.bean.BabyInfoRes
import com.zenlenix.utils.DensityUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

class BabyListAdapter(val context: Context) : BaseListAdapter<BabyInfoRes>(context) {


    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_baby_list, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Caps the count at three, so five entries give 3 and two give 2; entries after the third are
     * never bound or shown.
     */
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (itemCount > 3) 3 else itemCount
    }

    /**
     * Marks exactly the entries whose `babyId` equals the argument as selected and clears the
     * rest, then redraws everything. Duplicate ids would all be selected, and a null list does
     * nothing.
     */
    fun babySelect(babyId: Int) {
        val list = data
        list?.let {
            for (item in list) {
                item.isSelect = babyId == item.babyId
            }
            setData(list)
            notifyDataSetChanged()
        }
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            val screenWidth = DensityUtils.getScreenWidth(mContext)
            // Example: a 1080px screen at density 3 makes 96dp equal 288px, so each card is (1080
            // - 288) / 3 = 264px wide.
            val itemWidth = (screenWidth - DensityUtils.dp2px(mContext, 96f)) / 3f
            val layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_content).layoutParams
            if (layoutParams != null) {
                layoutParams.width = itemWidth.toInt()
                // The params are assigned back so the new width takes effect; if the container has
                // no params yet, the layout's own width is kept.
                itemView.findViewById<ConstraintLayout>(R.id.cl_content).layoutParams = layoutParams
            }
        }

        override fun onBindViewHolder(position: Int) {
            val babyInfoRes = getItem(position)
            // An id of -1 hides the card, but it still counts toward the three-item cap.
            if (babyInfoRes.babyId == -1) {
                itemView.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_baby_name).text = babyInfoRes.name
                itemView.findViewById<TextView>(R.id.tv_baby_name).setTextColor(mContext.resources.getColor(R.color.baselib_text_title))
                // Sets the container's selected state, which any state-dependent background or
                // colours on it can follow.
                itemView.findViewById<ConstraintLayout>(R.id.cl_content).isSelected = babyInfoRes.isSelect
                if (babyInfoRes.isSelect) {
                    itemView.findViewById<TextView>(R.id.tv_baby_tag).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_baby_tag).visibility = View.GONE
                }
                // Holders are reused, so visibility is reset here; otherwise a holder that once
                // showed a -1 entry would stay hidden.
                itemView.visibility = View.VISIBLE
                val headImg = CommonUtils.getResizeImageUrl(babyInfoRes.headimg, 120)
                Glide.with(mContext).load(headImg)
                        .placeholder(R.drawable.baselib_default_gray_place_holder)
                        .transform(RoundedCornersTransformation(100))
                        .into(itemView.findViewById<NiceImageView>(R.id.iv_baby_avatar))
            }
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            // The base click handling runs first, but the listener is skipped for clicks that
            // `isFastClick` rejects.
            if (CommonUtils.isFastClick()) return
            val item = getItem(position)
            XLogger.e("itemid:${item.babyId},name:${item.name}")
            onItemClickListener?.onItemClick(item, position)
        }
    }
}
