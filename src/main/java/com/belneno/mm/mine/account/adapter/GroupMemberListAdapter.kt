/*
 * Shows each group member as a row with avatar, nickname, invite order counts, invite amounts and
 * join date. The adapter inflates the same row layout for each holder. When a holder binds, it
 * reads the item at its position through the base adapter's getItem and fills the row's views by
 * id.
 */
package com.belneno.mm.mine.account.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.net.bean.GroupMemberBean
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.MoneyUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class GroupMemberListAdapter(context: Context) : BaseListAdapter<GroupMemberBean>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_account_group_member_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Declared inner so it can use the outer adapter's getItem and context.
     */
    private inner class MyViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_username).text = item.nickname
            // The avatar URL is requested at size 100 through CommonUtils, and the gray
            // placeholder shows until Glide finishes loading.
            Glide.with(context)
                .load(CommonUtils.getResizeImageUrl(item.headimg, 100))
                .placeholder(R.drawable.baselib_default_gray_place_holder)
                .into(itemView.findViewById<NiceImageView>(R.id.iv_user_avatar))
            // 总计/直接/间接
            itemView.findViewById<TextView>(R.id.tv_order_total).text = item.totalInviteOrderNum.toString()
            itemView.findViewById<TextView>(R.id.tv_order_zhijie).text = item.directInviteOrderNum.toString()
            itemView.findViewById<TextView>(R.id.tv_order_jianjie).text = item.indirectInviteOrderNum.toString()
            // Amounts go through MoneyUtils.formatMoney, while the order counts above are shown as
            // plain integer strings.
            itemView.findViewById<TextView>(R.id.tv_money_total).text = MoneyUtils.formatMoney(item.totalInvitePrice)
            itemView.findViewById<TextView>(R.id.tv_money_zhijie).text = MoneyUtils.formatMoney(item.directInvitePrice)
            itemView.findViewById<TextView>(R.id.tv_money_jianjie).text = MoneyUtils.formatMoney(item.indirectInvitePrice)
            // 加入时间
            if (item.joinDate == 0.toLong()) {
                // A join date of zero is treated as absent, so the label is hidden rather than
                // showing a formatted zero timestamp.
                itemView.findViewById<TextView>(R.id.tv_join_time).visibility = View.GONE
            } else {
                // Visibility is reset here because a recycled row may still be GONE from an
                // earlier item with no join date.
                itemView.findViewById<TextView>(R.id.tv_join_time).visibility = View.VISIBLE
                // The timestamp is formatted with the pattern yyyy/MM/dd and placed after the
                // fixed label prefix.
                itemView.findViewById<TextView>(R.id.tv_join_time).text = "加入时间：" + DateUtils.format(item.joinDate, "yyyy/MM/dd")
            }
        }
    }
}
