/*
 * Shows index items as square tiles, each a 120dp cell holding a 108dp image with rounded corners.
 * A click parses the item's schema JSON, logs it, passes its course identifiers to
 * CommonDataModel.updateCourse, and then posts a HomeItemEvent on the default EventBus. The two
 * pixel sizes are kept on the adapter, so every holder shares them after the first bind.
 */
package com.belneno.mm.home

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenlenix.db.model.CommonDataModel
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.net.bean.IndexBean
import com.zenlenix.utils.DensityUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.event.HomeItemEvent
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus

class HomeItemSquareAdapter(context: Context) : BaseListAdapter<IndexBean.IndexItem>(context) {
    /**
     * A value of -1 means not yet computed; the first bind replaces both values.
     */
    private var mItemSize = -1
    private var mImageSize = -1
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_item_square,
                parent,
                false
            )
        )
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(index: Int) {
            val item = getItem(index)
            // sizes are computed once and cached on the adapter
            if (mItemSize == -1) {
                mItemSize = DensityUtils.dp2px(context,120f)
            }
            if (mImageSize == -1) {
                mImageSize = DensityUtils.dp2px(context,108f)
            }
            // The XML sizes are overridden on every bind. The params object is changed in place
            // and then set back on the view, so the new size is applied.
            val root_view = itemView.findViewById<ConstraintLayout>(R.id.root_view)
            var layoutParams = root_view.getLayoutParams()
            layoutParams.width = mItemSize
            layoutParams.height = mItemSize
            root_view.setLayoutParams(layoutParams)
            // The image is set 12dp smaller than its tile on each side.
            val imageView = itemView.findViewById<ImageView>(R.id.iv_home_image)
            var layoutParams1 = imageView.getLayoutParams()
            layoutParams1.width = mImageSize
            layoutParams1.height = mImageSize
            imageView.setLayoutParams(layoutParams1)
            val image_url: String = CommonUtils.getImageUrl(item.image)
            // The iv_home_image lookup in into() finds the same view as imageView above.
            Glide.with(context)
                .load(image_url)
                .transform(RoundedCornersTransformation(18))
                .placeholder(R.drawable.ic_default_11)
                .into(itemView.findViewById<ImageView>(R.id.iv_home_image))

        }

        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val courItem = getItem(position)
            // If the schema is null or empty, Gson returns null and the click does nothing:
            // nothing is logged, updated or posted.
            val courSchema = Gson().fromJson(courItem.schema, IndexBean.IndexSchema::class.java) ?: return
            // The whole schema is logged at error level on every tap.
            XLogger.e(courSchema.toString())

            // The course, product, product type and goods ids are stored before the event is
            // posted, so the store call is made before anyone is notified.
            CommonDataModel.updateCourse(courSchema.courseId,courSchema.courseProductId,courSchema.courseProductType,courSchema.goodsId)
            EventBus.getDefault().post(HomeItemEvent(courSchema))
        }

    }
}
