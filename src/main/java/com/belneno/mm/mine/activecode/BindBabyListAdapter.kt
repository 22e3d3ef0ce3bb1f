/*
 * Adapter that shows baby entries from ActiveCodeBabyListResponse items in a row of equal-width
 * cells and shows no more than three of them. Each MyViewHolder sizes its cell when it is created.
 * onBindViewHolder then draws either the add-baby entry or a real baby, with selection styling, an
 * optional tip and an avatar loaded by Glide. babySelect changes the isSelect flags on the shared
 * data list and rebinds every row. Clicks pass the item and its position to onItemClickListener.
 */
package com.belneno.mm.mine.activecode

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.utils.DensityUtils
import com.zenlenix.net.response.ActiveCodeBabyListResponse
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

class BindBabyListAdapter(context: Context) : BaseListAdapter<ActiveCodeBabyListResponse>(context) {
    val context: Context = context

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_bind_baby_item, parent, false))
    }

    // Show at most three babies
    override fun getItemCount(): Int {
        // Items past the third are never bound; for example, five items give a count of 3, so
        // indices 3 and 4 stay hidden.
        val count = super.getItemCount()
        return if (count > 3) 3 else count
    }

    /**
     * Only items whose babyId equals the argument become selected, and every other item is
     * cleared. With no match, nothing is selected; with duplicate ids, all matches are selected. A
     * null data list leaves everything unchanged.
     */
    fun babySelect(babyId: Int) {
        getData()?.run {
            for (item in this) {
                item.let {
                    it.isSelect = it.babyId == babyId
                }
            }
            setData(this)
            // A full rebind is needed because the row that was selected before must also be
            // redrawn without its highlight.
            notifyDataSetChanged()
        }
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            val rowWidth = DensityUtils.dp2px(mContext, 321F)
            val left = DensityUtils.dp2px(mContext, 96F)
            // The width is computed in pixels with integer division; at density 2 this gives (642
            // - 192) / 3 = 150 px per cell.
            val itemWidth = (rowWidth - left) / 3
            val params = itemView.findViewById<ConstraintLayout>(R.id.cl_content).layoutParams
            // The width is applied only when the cell already has layout params.
            if (params != null) {
                params.width = itemWidth
                itemView.findViewById<ConstraintLayout>(R.id.cl_content).layoutParams = params
            }
        }

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            XLogger.e("item.name:" + item.name + ",isSelected:" + item.isSelect)
            // Holders are recycled, so both branches below reset every view state, including fake
            // bold on this shared paint.
            val paint = itemView.findViewById<TextView>(R.id.bind_baby_baby_item_name).paint
            // babyId -1 marks the "add baby" entry
            if (item.babyId == -1) {
                itemView.findViewById<TextView>(R.id.bind_baby_baby_item_name).text = "添加宝宝"
                itemView.findViewById<TextView>(R.id.bind_baby_baby_item_name).setTextColor(mContext.resources.getColor(R.color.baselib_text_summary))
                itemView.findViewById<ConstraintLayout>(R.id.cl_content).isSelected = false
                itemView.findViewById<ImageView>(R.id.selected_tag).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.bind_baby_baby_item_tip).visibility = View.GONE
                paint.isFakeBoldText = false
                // Any pending avatar load is cancelled first, so an earlier load for a recycled
                // holder cannot replace the add icon.
                Glide.with(mContext).clear(itemView.findViewById<NiceImageView>(R.id.bind_baby_baby_item_avatar))
                itemView.findViewById<NiceImageView>(R.id.bind_baby_baby_item_avatar).setImageResource(R.drawable.ic_mine_add)
                itemView.findViewById<NiceImageView>(R.id.bind_baby_baby_item_avatar).setBorderWidth(0)
            } else {
                itemView.findViewById<TextView>(R.id.bind_baby_baby_item_name).text = item.name
                itemView.findViewById<TextView>(R.id.bind_baby_baby_item_name).setTextColor(mContext.resources.getColor(R.color.baselib_text_title))
                itemView.findViewById<ConstraintLayout>(R.id.cl_content).isSelected = item.isSelect
                if (item.isSelect) {
                    itemView.findViewById<NiceImageView>(R.id.bind_baby_baby_item_avatar).setBorderWidth(2)
                    itemView.findViewById<ImageView>(R.id.selected_tag).visibility = View.VISIBLE
                    paint.isFakeBoldText = true
                } else {
                    itemView.findViewById<ImageView>(R.id.selected_tag).visibility = View.INVISIBLE
                    itemView.findViewById<NiceImageView>(R.id.bind_baby_baby_item_avatar).setBorderWidth(0)
                    paint.isFakeBoldText = false
                }
                //如果有交换课程，则显示对应文案
                if (item.isExchangeCourseProduct) {
                    itemView.findViewById<TextView>(R.id.bind_baby_baby_item_tip).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.bind_baby_baby_item_tip).visibility = View.GONE
                }
                val resizeImageUrl = CommonUtils.getResizeImageUrl(item.headimg, 120)
                XLogger.e(resizeImageUrl)
                val glideRequests = Glide.with(mContext)
                val requestBuilder = glideRequests.load(resizeImageUrl).placeholder(R.drawable.baselib_default_gray_place_holder)
                // The placeholder shows until the resized image arrives, and the rounded-corner
                // transform is applied to the loaded image.
                requestBuilder.transform(RoundedCornersTransformation(100)).into(itemView.findViewById<NiceImageView>(R.id.bind_baby_baby_item_avatar))
            }
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val item = getItem(position)
            XLogger.e("itemid:" + item.babyId + ",name:" + item.name)
            // Nothing happens beyond the log when no listener is set.
            onItemClickListener?.onItemClick(item, position)
        }
    }
}
