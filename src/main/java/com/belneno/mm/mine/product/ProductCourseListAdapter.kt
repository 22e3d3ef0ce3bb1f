/*
 * Shows purchased course products with their name, expiry time, bound baby name and avatar, and a
 * status label. Each bind first resets the baby group, the bind button and the status colour to
 * defaults, then changes them according to the productStatus code. A reused row therefore does not
 * carry the visibility or colour of an earlier item. Taps on the bind button go to the child-click
 * listener, and taps on the whole row send the item to the item listener.
 */
package com.belneno.mm.mine.product

import android.content.Context
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.net.bean.ProductCourseBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class ProductCourseListAdapter(context: Context) : BaseListAdapter<ProductCourseBean>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.layout_product_course_item,parent, false)
        return MyViewHolder(v)
    }

    private inner class MyViewHolder(itemView: View): BaseViewHolder(itemView){

        init {
            // The listener is set once per holder, so it reads layoutPosition at click time to get
            // the row the holder shows at that moment.
            itemView.findViewById<TextView>(R.id.tv_bindbay).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, layoutPosition)
            }
        }
        override fun onBindViewHolder(position: Int) {
            val bean = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_product_name).text = bean.courseProductName
            itemView.findViewById<TextView>(R.id.tv_product_time).text = "有效期至:" + DateUtils.format(bean.courseEndTime, "yyyy-MM-dd HH:mm:ss")
            itemView.findViewById<TextView>(R.id.tv_baby_name).text = bean.babyName

            // These defaults undo any changes a previous bind made on this reused view.
            itemView.findViewById<Group>(R.id.groupBaby).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_bindbay).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_product_status).setTextColor(mContext.resources.getColor(R.color.priceNormal))

            // Only the codes "1" to "4" set a status text, and any other code leaves the label's
            // text as it was.
            if(bean.productStatus == "1"){ //未绑定
                itemView.findViewById<TextView>(R.id.tv_product_status).text = "未绑定"
                // An unbound product hides the baby details and shows the bind button instead.
                itemView.findViewById<Group>(R.id.groupBaby).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_bindbay).visibility = View.VISIBLE
            }else if(bean.productStatus == "2"){ //学习中
                itemView.findViewById<TextView>(R.id.tv_product_status).text = "学习中"
            }else if(bean.productStatus == "3"){ //已退款
                itemView.findViewById<TextView>(R.id.tv_product_status).text = "已退款"
                // Refunded is the only status that changes the default priceNormal colour, here to
                // priceRefunded.
                itemView.findViewById<TextView>(R.id.tv_product_status).setTextColor(mContext.resources.getColor(R.color.priceRefunded))
            }else if(bean.productStatus == "4"){ //已完成
                itemView.findViewById<TextView>(R.id.tv_product_status).text = "已完成"
            }

            // The avatar URL goes through CommonUtils.getResizeImageUrl with 100. A gray
            // placeholder shows while the image loads, and the image is cropped to a circle.
            Glide.with(mContext)
                .load(CommonUtils.getResizeImageUrl(bean.babyHeadimg, 100))
                .placeholder(R.drawable.baselib_default_gray_place_holder)
                .circleCrop()
                .into(itemView.findViewById<ImageView>(R.id.iv_baby_avatar))
        }
        override fun onItemClick(v: View?, position: Int) {
            super.onItemClick(v, position)
            // The whole-row click passes the bound bean and its position to the item listener.
            onItemClickListener?.onItemClick(getItem(position), position)
        }
    }
}
