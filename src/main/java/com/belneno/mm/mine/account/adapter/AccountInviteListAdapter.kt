/*
 * Turns invite records into list rows: onCreateNormalViewHolder inflates the invite item layout,
 * and each holder's onBindViewHolder reads the record at its position and fills the nickname,
 * date, plus-signed amount, goods name, avatar and a status label. The status code picks the
 * label's text and color, and can also blank the amount that was written just before it.
 */
package com.belneno.mm.mine.account.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.MoneyUtils
import com.zenlenix.net.bean.AccountInviteBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class AccountInviteListAdapter(context: Context): BaseListAdapter<AccountInviteBean>(context) {


    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {

        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_account_invite_item, parent, false)
        )
    }




    private inner class MyViewHolder(itemView: View): BaseViewHolder(itemView) {


        override fun onBindViewHolder(position: Int) {

            val bean = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_username).text = bean.nickname

            itemView.findViewById<TextView>(R.id.tv_time).text =
                DateUtils.format(bean.dateCreated, "yyyy.MM.dd")

            itemView.findViewById<TextView>(R.id.tv_money).text = "+" + MoneyUtils.formatMoney(bean.money)
            // The elvis operator keeps null out of the view, so a missing goods name shows as
            // empty text.
            itemView.findViewById<TextView>(R.id.tv_course_name).text = bean.goodsName ?: ""


            // Glide shows the gray placeholder until the image loads into the avatar view from the
            // URL built by CommonUtils.getImageUrl.
            with(Glide.with(context).load(CommonUtils.getImageUrl(bean.headImg)).placeholder(R.drawable.baselib_default_gray_place_holder)) {
                into(itemView.findViewById<NiceImageView>(R.id.iv_avatar))
            }

            // Only statuses 0, 2 and 3 set the status text and color; null or other codes leave
            // tv_invite_status empty. 0 and 3 share the same orange.
            itemView.findViewById<TextView>(R.id.tv_invite_status).text = ""
            // Text color is not reset for status "1" or unknown codes, but those leave the text
            // empty, so no stale color is visible.
            if ("0" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_invite_status).text = "未支付"
                itemView.findViewById<TextView>(R.id.tv_invite_status)
                    .setTextColor(Color.parseColor("#FF9000"))
                // This overrides the amount set above, so the order matters; because the amount is
                // rewritten on every bind, a view later bound to another status gets its amount
                // back.
                itemView.findViewById<TextView>(R.id.tv_money).text = ""
            }
            else if ("1" == bean.status ){
                // status "1" shows no status text
            }
            else  if("2" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_invite_status).text = "已支付"
                itemView.findViewById<TextView>(R.id.tv_invite_status)
                    .setTextColor(Color.parseColor("#4CD964"))

            } else if ("3" == bean.status) {
                itemView.findViewById<TextView>(R.id.tv_invite_status).text = "已提现"
                itemView.findViewById<TextView>(R.id.tv_invite_status)
                    .setTextColor(Color.parseColor("#FF9000"))

            }


        }

    }


}
