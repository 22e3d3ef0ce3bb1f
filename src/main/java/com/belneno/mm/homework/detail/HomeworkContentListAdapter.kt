/*
 * Shows homework attachments as square grid tiles and opens a viewer when one is tapped. Each
 * ContentViewHolder sizes its tile once when created and builds rounded-corner Glide options.
 * onBindViewHolder then picks a layout by homeworkType: a duration text for "3", a video thumbnail
 * with a flag for "2", and a resized photo otherwise. onItemClick reads the same item and starts
 * the video player, the single-image preview or the audio preview.
 */
package com.belneno.mm.homework.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.net.bean.HomeworkContentBean
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.DateUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.image.select.album.SingleImagePreviewActivity
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.homework.AudioPreviewActivity
import com.belneno.mm.player.SimpleVideoPlayActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger

class HomeworkContentListAdapter(val context: Context)
    : BaseListAdapter<HomeworkContentBean>(context) {


    /**
     * Every row uses the one layout_item_hw layout whatever the viewType, and false leaves
     * attaching the view to the list.
     */
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder = ContentViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.layout_item_hw, parent, false)
    )

    inner class ContentViewHolder(itemView: View) : BaseViewHolder(itemView) {

        // Built once per holder in init and reused on every bind, so any per-item change must be
        // made on a copy.
        private val requestOption: RequestOptions

        init {
            val size = DensityUtils.dp2px(mContext, 6F)
            requestOption = RequestOptions.bitmapTransform(RoundedCornersTransformation(size))
            // square items, three per row
            val width: Float = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, (16 + 16 + 8 + 8).toFloat())) / 3
            val params = itemView.layoutParams
            params.height = width.toInt()
            params.width = width.toInt()
            itemView.layoutParams = params
        }

        override fun onBindViewHolder(position: Int) {
            val contentBean = getItem(position) as HomeworkContentBean
            XLogger.e("homeworkContentList Holder" + contentBean.toString())
            // Holders are recycled, so each branch sets the visibility of all three views rather
            // than relying on what a previous item left.
            if (contentBean.homeworkType == "3") { //语音
                XLogger.e("audioUrl:" + contentBean.homeworkContent)
                itemView.findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_hw_video_flag).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_hw_voice_text).visibility = View.VISIBLE
                // The raw duration is formatted as minutes and seconds here, while the click
                // handler divides the same value by 1000.
                itemView.findViewById<TextView>(R.id.tv_hw_voice_text).text = DateUtils.format(contentBean.getDuration().toLong(), "mm:ss")
            } else {
                //判断视频和图片
                if (contentBean.homeworkType == "2") {//视频
                    itemView.findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_hw_video_flag).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_hw_voice_text).visibility = View.GONE

                    XLogger.e("videoUrl:" + contentBean.homeworkContent)
                    Glide.with(mContext).load(CommonUtils.getVideoPreview(contentBean.homeworkContent))
                            .apply(requestOption)
                            .into(itemView.findViewById<ImageView>(R.id.iv_image))

                } else {//照片
                    itemView.findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_hw_video_flag).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_hw_voice_text).visibility = View.GONE
                    XLogger.e("imageUrl:" + contentBean.homeworkContent)
                    // Photos are fetched resized to 200 and decoded at 200 x 200 px. The override
                    // is set on a copy of this holder's shared options.
                    val photoOption = requestOption.clone().override(200, 200)
                    // Only photos go through the resize URL and the size override; the video
                    // branch loads its preview with the shared options unchanged.
                    Glide.with(mContext).load(CommonUtils.getResizeImageUrl(contentBean.homeworkContent, 200))
                            .apply(photoOption)
                            .into(itemView.findViewById<ImageView>(R.id.iv_image))
                }

            }

        }

        override fun onItemClick(v: View?, position: Int) {
            super.onItemClick(v, position)
            // Clicks also dispatch on homeworkType, but here photos open only for "4", while
            // binding shows every type other than "2" and "3" as a photo.
            val contentBean: HomeworkContentBean = getItem(position)
            if (contentBean.homeworkType == "2") {
                SimpleVideoPlayActivity.start(mContext, "", CommonUtils.getVideoUrl(contentBean.homeworkContent))
            } else if (contentBean.homeworkType == "4") {
                SingleImagePreviewActivity.start(mContext, CommonUtils.getImageUrl(contentBean.homeworkContent))
            } else if (contentBean.homeworkType == "3") {
                Bundle().run {
                    // Integer division truncates, so a duration of 65500 is passed as 65.
                    putInt("duration", contentBean.getDuration() / 1000)
                    putString("url", CommonUtils.getAudioUrl(contentBean.homeworkContent))
                    // Inside run the new Bundle is the receiver, so this passes it to the launcher
                    // as the extras.
                    ActivityLauncher.from(mContext).target(
                            AudioPreviewActivity::class.java
                    ).putExtras(this)
                            .start()
                }
            }
        }
    }


}
