/*
 * Lists discovered Lelink cast receivers, one row per LelinkServiceInfo showing its name, or empty
 * text when the item or its name is null. onCreateNormalViewHolder inflates each row from
 * layout_item_dlna_tv. A row click first runs the base holder's handling, then passes the device
 * and its position to onItemClickListener when one is set.
 */
package com.belneno.mm.clazz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.belneno.app.R

class DLNATVAdapter(context: Context) : BaseListAdapter<LelinkServiceInfo>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_dlna_tv, parent, false)
        return MyViewHolder(view)
    }

    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            onItemClickListener?.onItemClick(getItem(position), position)
        }

        override fun onBindViewHolder(position: Int) {
            val device = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_dlna_tv).text = device?.name ?: ""
        }
    }
}
