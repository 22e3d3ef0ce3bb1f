/*
 * Turns withdrawal records into list rows: onCreateNormalViewHolder inflates the withdrawal item
 * layout, and each holder's onBindViewHolder fills the date, plus-signed amount and a title chosen
 * by status code.
 */
package com.belneno.mm.mine.account.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.MoneyUtils
import com.zenlenix.net.bean.AccountWithDrawsBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class AccountWithDrawsListAdapter(context:Context): BaseListAdapter<AccountWithDrawsBean>(context) {


    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {

        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_account_with_draw_item, parent, false)
        )
    }




    private inner class MyViewHolder(itemView: View): BaseViewHolder(itemView) {


        override fun onBindViewHolder(position: Int) {

            val bean = getItem(position)





            itemView.findViewById<TextView>(R.id.tv_subtitle).text =
                DateUtils.format(bean.dateCreated, "yyyy.MM.dd")

            // The plus sign is prepended to whatever MoneyUtils.formatMoney returns, for every
            // status.
            itemView.findViewById<TextView>(R.id.tv_money).text = "+" + MoneyUtils.formatMoney(bean.money)


            // Codes "0" to "3" each map to one title; putting the literal first in each comparison
            // keeps a null status from matching any of them.
            if ("0" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_title).text = "待处理"
            } else if ("1" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_title).text = "提现成功"

            } else if("2" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_title).text = "未成功"

            } else if ("3" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_title).text = "提现微信审核中"

            } else {
                // Unlike the other two adapters, a null or unknown status gets a fixed failure
                // title here instead of empty text.
                itemView.findViewById<TextView>(R.id.tv_title).text = "提现失败"
            }




        }

    }


}
