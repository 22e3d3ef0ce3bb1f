/*
 * Binds BabyInfoRes records into item views that show a name and an avatar. An entry whose id is
 * -1 is drawn as an add action instead of a baby. getItemCount caps how many entries are shown.
 * selectBaby rewrites the isSelect flag across the whole backing list and redraws. Clicks are
 * logged and then forwarded with the item and its position to the base adapter's listener.
 */
package com.belneno.mm.mine.family

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.net.bean.BabyInfoRes
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

class BabyListAdapter(context: Context) : BaseListAdapter<BabyInfoRes>(context) {

    val hostContext: Context = context

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_baby_list_in_parent, parent, false)
        return BabyViewHolder(view)
    }

    // Shows at most three items
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // With five records, only the first three get views, so records past index 2 are never
        // bound or clickable.
        return if (count>3) 3 else count
    }

    fun selectBaby(babyId:Int){
        // With no backing list, nothing changes and no redraw happens.
        val list = data ?: return
        list.forEach {
            // Every record whose id equals babyId becomes true and all others false, so an id that
            // matches nothing clears every selection.
            it.isSelect = (babyId == it.babyId)
        }

        data = list

        notifyDataSetChanged()
    }

    inner class BabyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            // An id of -1 marks the "add baby" entry
            if (item.babyId == -1) {
                itemView.findViewById<TextView>(R.id.tv_baby_name).text = "添加宝宝"
                // Only the add entry has its container forced unselected here. Baby entries leave
                // that state as it already is.
                itemView.findViewById<ConstraintLayout>(R.id.cl_content).isSelected = false;
                itemView.findViewById<NiceImageView>(R.id.iv_baby_avatar).setImageResource(R.drawable.ic_mine_add)
            } else {
                itemView.findViewById<TextView>(R.id.tv_baby_name).text = item.name
                itemView.findViewById<TextView>(R.id.tv_baby_name).setTextColor(mContext.getResources().getColor(R.color.baselib_text_title))
                // The value 120 passed here is also used as the corner radius in the transform
                // below.
                val imgUrl = CommonUtils.getResizeImageUrl(item.headimg, 120)

                Glide.with(mContext)
                    .load(imgUrl)
                    .placeholder(R.drawable.baselib_default_gray_place_holder)
                    .transform(RoundedCornersTransformation(120))
                    .into(itemView.findViewById<NiceImageView>(R.id.iv_baby_avatar))
            }
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val item = getItem(position)
            XLogger.e("itemid:${item.babyId},name:${item.name}")

            // If no listener is set, the click only reaches the super call and the log line.
            onItemClickListener?.onItemClick(item, position)
        }
    }

}
