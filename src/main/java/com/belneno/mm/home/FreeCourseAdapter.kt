/*
 * Shows index items as images with rounded corners, loaded through Glide, and turns a tap into a
 * HomeItemEvent on the default EventBus. The adapter only inflates each row; the holder binds and
 * handles clicks by position, with getItem mapping that position to its IndexItem. A click parses
 * the item's schema JSON into an IndexSchema and posts it, leaving any further handling to
 * HomeItemEvent subscribers.
 */
package com.belneno.mm.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenlenix.net.bean.IndexBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.event.HomeItemEvent
import org.greenrobot.eventbus.EventBus

class FreeCourseAdapter(context: Context) : BaseListAdapter<IndexBean.IndexItem>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_item_home_free_course,
                parent,
                false
            )
        )
    }

    /**
     * Declared inner so the holder can reach the adapter's context and getItem.
     */
    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var imageView: ImageView
        /**
         * Each holder builds its own options, which round the bitmap's corners with a radius of
         * 20.
         */
        var options:RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(20))

        override fun onBindViewHolder(index: Int) {
            // The view is looked up again on every bind, so the lateinit field is always set
            // before Glide uses it.
            imageView = itemView.findViewById<ImageView>(R.id.iv_image)
            val indexItem = getItem(index)
            // The stored image value goes through CommonUtils.getImageUrl before loading, and the
            // 16:9 placeholder stays until the load ends.
            Glide.with(context).load(CommonUtils.getImageUrl(indexItem.image))
                .apply(options)
                .placeholder(R.drawable.ic_default_169)
                .into(imageView)
        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val courseItem = getItem(position)
            // The item's schema is a JSON string parsed on each click; a null or empty schema
            // gives null from Gson, and the click is ignored.
            val courSchema = Gson().fromJson(courseItem.schema, IndexBean.IndexSchema::class.java) ?: return

            // Only the event is posted; the adapter itself does nothing more with the click.
            EventBus.getDefault().post(HomeItemEvent(courSchema))
        }

    }
}
