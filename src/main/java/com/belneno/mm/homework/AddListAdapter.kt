/*
 * Shows homework attachments as square tiles of audio, video or image items, each with a close
 * button that removes it. Binding and click handling both branch on the item's type field: 0 is a
 * video with a play flag, 2 is audio shown as a duration text, and 1 or any other value is drawn
 * as an image. Removing the last item posts HomeworkEmptyEvent on the default EventBus so other
 * screens can react to the empty list. Tapping a tile opens the video player, the image preview or
 * AudioPreviewActivity.
 */
package com.belneno.mm.homework

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.net.HomeworkItem
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.DateUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.image.select.album.SingleImagePreviewActivity
import com.belneno.app.R
import com.belneno.mm.event.HomeworkEmptyEvent
import com.belneno.mm.player.SimpleVideoPlayActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus

class AddListAdapter(val context: Context) : BaseListAdapter<HomeworkItem>(context) {

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {

        return MyViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.layout_item_hw_add,
                        parent,
                        false
                )
        )
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Rounded-corner options built once per holder and shared by all its binds, so per-bind
         * changes must go on a clone.
         */
        private val requestOption: RequestOptions;

        init {
            val radius = DensityUtils.dp2px(mContext, 5f);
            requestOption = RequestOptions.bitmapTransform(RoundedCornersTransformation(radius))
            itemView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                // The holder can be detached or hold a stale position after a quick double tap, so
                // clicks outside the current list are ignored.
                if (layoutPosition == RecyclerView.NO_POSITION || layoutPosition >= itemCount) {
                    return@setOnClickListener
                }
                // The backing list is changed before notifyItemRemoved so the adapter's count
                // matches what RecyclerView expects when it animates the removal.
                dataList.removeAt(layoutPosition)
                notifyItemRemoved(layoutPosition)
                if (itemCount == 0) {
                    EventBus.getDefault().post(HomeworkEmptyEvent())
                }
            }

            // Square cells, four per row
            val width: Float = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 20f)) / 4
            // For example, a 1080 px screen with 20 dp equal to 60 px gives (1080 - 60) / 4 = 255
            // px per cell.
            val lp = itemView.layoutParams
            lp.width = width.toInt()
            // Height copies the width to keep each cell square.
            lp.height = lp.width
            itemView.layoutParams = lp
        }


        override fun onBindViewHolder(position: Int) {
            val homeworkitem = getItem(position) as HomeworkItem
            XLogger.e(homeworkitem.toString())
            // Audio tiles hide the thumbnail and play flag; time is in seconds, so 75 becomes
            // 75000 ms before being formatted as minutes and seconds.
            if (homeworkitem.type == 2) {
                XLogger.e("audioUrl:" + homeworkitem.url)
                itemView.findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_hw_video_flag).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_hw_voice_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_hw_voice_text).text = DateUtils.format(homeworkitem.time * 1000L, "mm:ss")
            } else if (homeworkitem.type == 0) {
                itemView.findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_hw_video_flag).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_hw_voice_text).visibility = View.GONE
                XLogger.e("videoUrl:" + homeworkitem.url)

                Glide.with(mContext)
                    .load(homeworkitem.path)
                    .apply(requestOption)
                    .into(itemView.findViewById<ImageView>(R.id.iv_image))
            } else {
                // This branch catches type 1 and any unknown type, so both render as images.
                itemView.findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_hw_video_flag).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_hw_voice_text).visibility = View.GONE
                XLogger.e("imageUrl:" + homeworkitem.url)
                Glide.with(mContext)
                    .load(homeworkitem.path)
                    .apply(requestOption.clone().override(200, 200))
                    .into(itemView.findViewById<ImageView>(R.id.iv_image))
            }
        }

        /**
         * Only types 0, 1 and 2 open a screen; any other type does nothing after the base click
         * handling.
         */
        override fun onItemClick(v: View?, position: Int) {
            super.onItemClick(v, position)
            val homeworkitem = getItem(position) as HomeworkItem
            if (homeworkitem.type == 0) {
                SimpleVideoPlayActivity.start(mContext, "", homeworkitem.path)
            } else if (homeworkitem.type == 1) {
                SingleImagePreviewActivity.start(mContext, homeworkitem.path)
            } else if (homeworkitem.type == 2) {
                // The keys "duration" and "url" reach AudioPreviewFragment through
                // AudioPreviewActivity's intent extras; "url" holds the local path.
                val bundle = Bundle()
                bundle.putInt("duration", homeworkitem.time)
                bundle.putString("url", homeworkitem.path)
                ActivityLauncher
                    .from(mContext)
                    .target(AudioPreviewActivity::class.java)
                    .putExtras(bundle)
                    .start()
            }

        }
    }


}
