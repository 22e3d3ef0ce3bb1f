/*
 * Binds FamilyCustomerBean records into rows with a role label, a circular avatar and a
 * main-customer badge. An entry with customerId -1 is drawn as an invite action instead. Whether
 * the current user is main is read once when the adapter is built. When it is, the badge is hidden
 * on every row. Otherwise each row shows the badge only when its isMainCustomer is "1". Clicks
 * pass the record and its position to the base adapter's listener.
 */
package com.belneno.mm.mine.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.net.bean.FamilyCustomerBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class ParentListAdapter(context: Context) : BaseListAdapter<FamilyCustomerBean>(context) {

    private var mainCustomer = false

    init {
        // This is read once at construction, so later changes to the stored user are not seen. A
        // missing user counts as not main.
        mainCustomer = UserDbModel.getUser()?.isMain() ?: false
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_parent_item, parent, false)
        return ParentViewHolder(view)
    }

    private inner class ParentViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            when {
                // An id of -1 marks the "invite parent" entry
                item.customerId == -1 -> {
                    itemView.findViewById<ImageView>(R.id.iv_main_customer).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_username).text = "邀请家长"
                    val avatar = itemView.findViewById<ImageView>(R.id.iv_user_avatar)
                    avatar.findViewById<ImageView>(R.id.iv_user_avatar).setImageResource(R.drawable.ic_mine_add)
                    // Returning here skips the role label and avatar load below, which would
                    // otherwise overwrite the invite text and icon.
                    return
                }
                // The when checks branches in order, so the invite entry is tested before this
                // flag is.
                mainCustomer             -> {
                    itemView.findViewById<ImageView>(R.id.iv_main_customer).visibility = View.GONE
                }
                else                     -> {
                    // This is a string comparison, so only exactly "1" shows the badge.
                    if (item.isMainCustomer == "1") {
                        itemView.findViewById<ImageView>(R.id.iv_main_customer).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_main_customer).visibility = View.GONE
                    }
                }
            }
            // Every non-invite row is labeled with the role derived from type, not with a personal
            // name.
            itemView.findViewById<TextView>(R.id.tv_username).text = CommonUtils.getUserRole(item.type)

            // The avatar is requested through getResizeImageUrl with 200, then circle-cropped,
            // with a placeholder shown while it loads.
            Glide.with(mContext).load(CommonUtils.getResizeImageUrl(item.headimg, 200)).placeholder(R.drawable.ic_default_11).circleCrop().into(itemView.findViewById<ImageView>(R.id.iv_user_avatar))
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)

            onItemClickListener?.onItemClick(getItem(position), position)
        }
    }
}
