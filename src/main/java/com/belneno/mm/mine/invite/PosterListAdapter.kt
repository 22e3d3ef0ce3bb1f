/*
 * Binds a list of PosterBean items to the poster item layout, using the same resized,
 * lower-quality image URL as the single poster view. Every row shows the same bundled QR drawable
 * and the current user's circle-cropped avatar. A tap on a row reports its bean and position to
 * onItemClickListener.
 */
package com.belneno.mm.mine.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.net.bean.PosterBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

class PosterListAdapter(context: Context) : BaseListAdapter<PosterBean>(context) {
    private var userAvatar = ""

    /**
     * The avatar URL is resolved once per adapter, so every row loads the same image.
     */
    init {
        val user = UserDbModel.getUser()
        userAvatar = CommonUtils.getResizeImageUrl(user.headimg, 200)
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_poster_item, parent, false)
        return MyViewHolder(itemView)
    }

    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val bean = getItem(position)
            val url = CommonUtils.getImageUrl(bean.image) + "?x-oss-process=image/resize,w_720/quality,q_50"
            XLogger.e(url)
            Glide.with(context).load(url).placeholder(R.drawable.baselib_default_gray_place_holder).into(itemView.findViewById(R.id.iv_poster_image))

            // The bundled drawable is always used here; rows do not generate a QR code.
            itemView.findViewById<ImageView>(R.id.iv_poster_qrcode).setImageResource(R.drawable.test_qrcode)

            XLogger.e(userAvatar)
            Glide.with(context).load(userAvatar).placeholder(R.drawable.baselib_default_gray_place_holder).circleCrop().into(itemView.findViewById<ImageView>(R.id.iv_poster_avatar))
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            // Passes the bean at the tapped position to the listener, if one is set.
            onItemClickListener?.onItemClick(getItem(position), position)
        }
    }
}
