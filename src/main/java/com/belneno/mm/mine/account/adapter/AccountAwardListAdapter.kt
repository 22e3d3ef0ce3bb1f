/*
 * Turns award records into list rows: the base adapter gets a holder from
 * onCreateNormalViewHolder, and that holder's onBindViewHolder reads the record at its position
 * through getItem and fills the date, plus-signed amount, refund marker, course name, and a
 * status-dependent title and description. Codes are strings matched against literals, so a null
 * code matches no branch.
 */
package com.belneno.mm.mine.account.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.MoneyUtils
import com.zenlenix.net.bean.AccountAwardBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class AccountAwardListAdapter(context:Context): BaseListAdapter<AccountAwardBean>(context) {


    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {

        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_account_award_item, parent, false)
        )
    }




    private inner class MyViewHolder(itemView: View): BaseViewHolder(itemView) {


        override fun onBindViewHolder(position: Int) {

            val bean = getItem(position)

            // The pattern gives a four-digit year and a two-digit month and day, joined by dots.
            itemView.findViewById<TextView>(R.id.tv_time).text =
                DateUtils.format(bean.dateCreated, "yyyy.MM.dd")

            itemView.findViewById<TextView>(R.id.tv_money).text = "+" + MoneyUtils.formatMoney(bean.money)

            // Only the exact string "1" shows the marker; null or any other value hides it with
            // GONE, so the row keeps no space for it.
            if ("1" == bean.isRefund) {
                itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE

            } else {
                itemView.findViewById<TextView>(R.id.tv_status).visibility = View.GONE
            }


            // Cleared before the status branches so that text from an earlier bind of this view
            // cannot survive into a status that writes none.
            itemView.findViewById<TextView>(R.id.tv_with_draw_desc).text = ""
            if ("0" == bean.status) {//未到账
                itemView.findViewById<TextView>(R.id.tv_title).text = "未到账"
            } else if ("1" == bean.status) { //学完可提现
                itemView.findViewById<TextView>(R.id.tv_title).text = "学完可提现"
                // Only statuses 1, 2 and 3 write tv_with_draw_desc; other statuses leave its text
                // empty.
                itemView.findViewById<TextView>(R.id.tv_with_draw_desc).text =
                    "完成本周课程学习，生成学习成就海报，即可获得。"

            } else if("2" == bean.status) {//奖学金待提现
                itemView.findViewById<TextView>(R.id.tv_title).text = "奖学金待提现"
                itemView.findViewById<TextView>(R.id.tv_with_draw_desc).text =
                    "在「我的收益」点击「提现」按钮，即可提现至微信零钱。"

            } else if ("3" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_title).text = "奖学金已提现"

                itemView.findViewById<TextView>(R.id.tv_with_draw_desc).text =
                    "奖学金已转出到账成功，请至您的微信零钱查看奖金。"
            } else {
                // An unknown or null status leaves the title empty rather than falling back to a
                // default.
                itemView.findViewById<TextView>(R.id.tv_title).text = ""
            }

            itemView.findViewById<TextView>(R.id.tv_course_name).text = bean.lessonName


        }

    }


}
