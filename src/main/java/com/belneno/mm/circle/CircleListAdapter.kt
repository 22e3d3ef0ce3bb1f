/*
 * Shows circle posts in a list, where each row holds a title, age, study days, homework count,
 * like count and state, a star score, an avatar and a video preview. Tapping the preview opens a
 * video player, and tapping the like label sends a praise request. When that request succeeds, the
 * item's like state and count are flipped in place and the row is notified with the LIKE_OR_UNLIKE
 * payload. That payload sends the update to the partial bind, which redraws only the like label
 * and leaves the images alone. Taps that CommonUtils.isFastClick reports as too fast are ignored.
 */
package com.belneno.mm.circle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.callback.HttpCallback
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.bean.CircleBean
import com.zenlenix.net.model.CircleHttpModel
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.example.xlhratingbar_lib.XLHRatingBar
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.player.SimpleVideoPlayActivity

class CircleListAdapter(mContext: Context) : BaseListAdapter<CircleBean>(mContext) {
    override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder? {
        val inflater = LayoutInflater.from(mContext)
        val inflate = inflater.inflate(R.layout.layout_item_circle, parent, false)
        return MyViewHolder(inflate)
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onBindViewHolder(position: Int) {
            val dataBean = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_circle_title).text = dataBean.sectionName
            itemView.findViewById<TextView>(R.id.tv_circle_age).text = dataBean.babyAge
            itemView.findViewById<TextView>(R.id.tv_circle_day).text = "学" + dataBean.studyDayCount + "天"
            itemView.findViewById<TextView>(R.id.tv_circle_homework).text = dataBean.homeworkSubmitCount.toString() + "份作业"
            itemView.findViewById<TextView>(R.id.tv_circle_praise).text = dataBean.likeNum.toString()
            itemView.findViewById<TextView>(R.id.tv_circle_praise).isSelected = dataBean.islike
            // Setting numStars to score makes the bar show exactly score stars, all filled; for
            // example, score 3 gives three stars with rating 3.0.
            itemView.findViewById<XLHRatingBar>(R.id.ratingbar).numStars = dataBean.score
            itemView.findViewById<XLHRatingBar>(R.id.ratingbar).rating = dataBean.score.toFloat()
            Glide.with(mContext).load(CommonUtils.getResizeImageUrl(dataBean.babyHeadimg, 100)).placeholder(R.drawable.baselib_default_gray_place_holder).into(itemView.findViewById<NiceImageView>(R.id.iv_avatar))
            Glide.with(mContext).load(CommonUtils.getVideoPreview(dataBean.video)).placeholder(R.drawable.baselib_default_gray_place_holder).into(itemView.findViewById<NiceImageView>(R.id.imageView))
        }

        /**
         * Only the first payload is examined, and when it equals LIKE_OR_UNLIKE just the like text
         * and selected state are refreshed from the item.
         */
        override fun onBindViewHolder(position: Int, payloads: MutableList<Any>?) {
            super.onBindViewHolder(position, payloads)
            if (payloads != null && !payloads.isEmpty()) {
                val o = payloads[0]
                // Partial update: only refresh the like state
                if (o as Int == LIKE_OR_UNLIKE) {
                    com.yuri.xlog.XLogger.e("LIKE_OR_UNLIKE")
                    val dataBean = getItem(position)
                    itemView.findViewById<TextView>(R.id.tv_circle_praise).text = dataBean.likeNum.toString()
                    itemView.findViewById<TextView>(R.id.tv_circle_praise).isSelected = dataBean.islike
                }
            }
        }

        init {
            itemView.findViewById<NiceImageView>(R.id.imageView).setOnClickListener { v: View? ->
                if (CommonUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // The position is read at click time, so the item opened matches the row currently
                // shown rather than the one at bind time.
                val item = getItem(layoutPosition)
                val videoUrl = CommonUtils.getVideoUrl(item.video)
                SimpleVideoPlayActivity.start(mContext,"作业视频",videoUrl)
            }
            itemView.findViewById<TextView>(R.id.tv_circle_praise).setOnClickListener { v: View? ->
                if (CommonUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // The position is captured before the asynchronous request, so the callback
                // notifies the same row whose item it changed.
                val clickedPosition = layoutPosition
                val item = getItem(clickedPosition)
                CircleHttpModel.getInstance().circlePraise(item.postId, object : HttpCallback<Boolean>() {
                    override fun onSuccess(result: Boolean?) {
                        com.yuri.xlog.XLogger.e("success:" + result)
                        // The item is only toggled when the server returns true; for example,
                        // islike false with likeNum 5 becomes true with 6, and the reverse takes 6
                        // back to 5. A false result or a failure leaves the item and the row
                        // unchanged.
                        if (result == true) {
                            if (item.islike) {
                                item.islike = false
                                item.likeNum = item.likeNum - 1
                                ToastUtils.show("已取消点赞")
                            } else {
                                item.islike = true
                                item.likeNum = item.likeNum + 1
                                ToastUtils.show("点赞成功")
                            }
                            // Passing the payload routes this refresh to the partial bind overload
                            // instead of a full rebind.
                            notifyItemChanged(clickedPosition, LIKE_OR_UNLIKE)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        com.yuri.xlog.XLogger.i("code:$code,msg:$msg")
                        ToastUtils.show(msg)
                    }
                })
            }
        }
    }

    companion object {
        /**
         * This is the payload value that notifyItemChanged sends and the partial bind compares
         * against.
         */
        const val LIKE_OR_UNLIKE = 10
    }
}
