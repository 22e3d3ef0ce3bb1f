/*
 * Binds homework content into small 16:9 tiles, drawing a resized, rounded image when the homework
 * type is "4" and a duration label otherwise. Each holder works out its tile size once in init
 * from the screen width, and binding then only swaps which of the image or audio views is visible.
 * The corner radius is computed lazily on first use and reused for every later image load.
 */
package com.belneno.mm.homework

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.net.bean.HomeworkContentBean
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.DateUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class HomeworkListItemAdapter(context: Context) :
    BaseListAdapter<HomeworkContentBean>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return MyViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.item_homework,
                        parent,
                        false
                )
        )
    }

    inner class MyViewHolder(itemView: View) :
        BaseViewHolder(itemView) {

        /**
         * Lazy, so the 4 dp conversion runs once on first image bind and not for audio-only
         * holders.
         */
        private val radius by lazy {
            DensityUtils.dp2px(this@HomeworkListItemAdapter.mContext, 4F)
        }
        init {
            // 16:9 card of half the height left beside the 90dp column
            val w = DensityUtils.getScreenWidth((mContext))
            val itemW = DensityUtils.dp2px(mContext, 90F)
            val gapW = DensityUtils.dp2px(mContext, 8F)
            // Half of the width left beside a 90 dp column, made 16:9, then split into two rows
            // with an 8 dp gap. For example, 1080 px wide at 3 px per dp gives (1080 - 270) / 2 =
            // 405, 405 * 9 / 16 ≈ 227.8, (227.8 - 24) / 2 ≈ 101.9 px high and about 181 px wide.
            val itemFullW = (w - itemW) / 2
            val itemFullH = itemFullW * 9 / 16
            val tileHeight = (itemFullH - gapW) / 2
            val tileWidth = (tileHeight * 16 / 9)
            val lp = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
            // If the root has no layout params yet, the tile keeps its layout size.
            lp?.let {
                it.width = tileWidth.toInt()
                it.height = tileHeight.toInt()
            }
        }

        override fun onBindViewHolder(position: Int) {
            val bean = this@HomeworkListItemAdapter.getItem(position) as HomeworkContentBean
            // The type is compared as a string; every value other than "4" falls through to the
            // audio layout.
            if ("4" == bean.homeworkType) {
                itemView.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.fl_content_audio).visibility = View.GONE
                Glide.with(mContext)
                    .load(CommonUtils.getResizeImageUrl(bean.homeworkContent, 200))
                    .placeholder(R.drawable.ic_default_169)
                    .transform(RoundedCornersTransformation(radius))
                    .into(itemView.findViewById<ImageView>(R.id.imageView))
            } else {
                itemView.findViewById<ImageView>(R.id.imageView).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.fl_content_audio).visibility = View.VISIBLE
                // The duration is passed to DateUtils.format as stored, with no scaling.
                itemView.findViewById<TextView>(R.id.tv_content_audio_time).text = DateUtils.format(bean.duration, "mm:ss")
            }
        }
    }

}
