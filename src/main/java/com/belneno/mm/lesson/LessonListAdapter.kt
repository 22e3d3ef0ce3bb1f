/*
 * Binds each LessonBean row to show its name, a resized cover image, study progress, a
 * current-lesson marker, a free label and a lock overlay. The courseProductType given at
 * construction picks the status caption and lock rules: "4" shows award status and unlock state,
 * "6" shows unit completion, and any other value hides the caption and lock views. Because
 * courseProductType is a val, every row in one adapter takes the same branch. Clicks pass the
 * bound bean on to onItemClickListener.
 */
package com.belneno.mm.lesson

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlenix.net.bean.LessonBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

/**
 * courseProductType is compared as exact text, so "4" and "6" match only those strings; a value
 * such as "04" falls to the hide-all branch.
 */
class LessonListAdapter(context: Context, val courseProductType: String) : BaseListAdapter<LessonBean>(
        context) {

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply but the row is not
     * added here; viewType is ignored, so all rows share one layout and holder.
     */
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val itemView = android.view.LayoutInflater.from(context).inflate(R.layout.layout_item_lesson_list, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Each bind looks up its views again and sets most visibilities in both directions, so a
     * reused row does not keep the previous lesson's state.
     */
    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {

            val bean = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_lesson_name).text = bean.name
            // OSS resize parameter limits the longest side to 400px
            val imageUrl = CommonUtils.getImageUrl(bean.image)+"?x-oss-process=image/resize,l_400"
            Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_default_169).into(itemView.findViewById<NiceImageView>(R.id.iv_lesson_image))
            // The range is fixed at 0 to 100, so lessonProcess is read as a percentage; 45 fills
            // the bar 45%.
            itemView.findViewById<ProgressBar>(R.id.progressbar_lesson).max = 100
            // Only exactly 100 swaps the bar for the full icon. The bar turns INVISIBLE and keeps
            // its space, while the icon turns GONE in the other case. Values above 100 take the
            // else path and the bar clamps to max.
            if (bean.lessonProcess == 100){
                itemView.findViewById<ProgressBar>(R.id.progressbar_lesson).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.iv_progressbar_full).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ProgressBar>(R.id.progressbar_lesson).progress = bean.lessonProcess
                itemView.findViewById<ProgressBar>(R.id.progressbar_lesson).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.iv_progressbar_full).visibility = View.GONE
            }

            if (bean.latestStudyLesson) {
                itemView.findViewById<ImageView>(R.id.iv_lesson_current).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_lesson_current).visibility = View.GONE
            }

            // The free label shows only for a free lesson that is not bought; once bought it is
            // hidden even if free.
            if (!bean.isBuy) {
                if (bean.isFree) {
                    itemView.findViewById<TextView>(R.id.tv_lesson_free).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_lesson_free).visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(R.id.tv_lesson_free).visibility = View.GONE
            }


            // Product type "4" shows scholarship state, "6" shows unit completion state
            if ("4" == this@LessonListAdapter.courseProductType){

                // awardStatus is a string code: "0", "1", and "2" or "3" each set an icon and
                // caption. Any other value, null included, leaves both unchanged.
                if ("0" == bean.awardStatus){
                    itemView.findViewById<ImageView>(R.id.iv_lesson_scholarship).setImageResource(R.drawable.ic_scholarship_disable)
                    itemView.findViewById<TextView>(R.id.tv_lesson_scholarship).text = "学完领取奖学金哦"
                }else if ("1" == bean.awardStatus){
                    itemView.findViewById<ImageView>(R.id.iv_lesson_scholarship).setImageResource(R.drawable.ic_scholarship_normal)
                    itemView.findViewById<TextView>(R.id.tv_lesson_scholarship).text = "分享海报领奖学金"
                }else if ("2" == bean.awardStatus || "3" == bean.awardStatus){
                    itemView.findViewById<ImageView>(R.id.iv_lesson_scholarship).setImageResource(R.drawable.ic_scholarship_selected)
                    itemView.findViewById<TextView>(R.id.tv_lesson_scholarship).text = "奖学金已领取"
                }

                // The mask and lock follow isUnlock here, but the bought/free check below can
                // still turn them on.
                if (bean.isUnlock){
                    itemView.findViewById<View>(R.id.iv_lesson_image_mask).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_lesson_lock).visibility = View.GONE
                }else{
                    itemView.findViewById<View>(R.id.iv_lesson_image_mask).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_lesson_lock).visibility = View.VISIBLE
                }

            }else if ("6" == this@LessonListAdapter.courseProductType){

                // A finished unit also hides both progress views, overriding the progress step
                // above. When it is unfinished, those views keep their earlier state.
                if (bean.releaseLock) {
                    itemView.findViewById<ImageView>(R.id.iv_lesson_scholarship).setImageResource(R.drawable.icon_finished)
                    itemView.findViewById<TextView>(R.id.tv_lesson_scholarship).text = "已完成本单元学习"
                    itemView.findViewById<ProgressBar>(R.id.progressbar_lesson).visibility = View.GONE
                    itemView.findViewById<View>(R.id.iv_progressbar_full).visibility = View.GONE
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_lesson_scholarship).setImageResource(R.drawable.icon_unfinished)
                    itemView.findViewById<TextView>(R.id.tv_lesson_scholarship).text = "未完成本单元学习"
                }

                itemView.findViewById<View>(R.id.iv_lesson_image_mask).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_lesson_lock).visibility = View.GONE

            }else{
                // Other product types hide the caption, its icon and the lock overlay.
                itemView.findViewById<ImageView>(R.id.iv_lesson_scholarship).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_lesson_scholarship).visibility = View.GONE
                itemView.findViewById<View>(R.id.iv_lesson_image_mask).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_lesson_lock).visibility = View.GONE
            }

            // Lessons neither bought nor free are always shown locked
            if (!bean.isBuy && !bean.isFree){
                // This runs after the product-type branch so it overrides any GONE set there; type
                // "6" with isBuy and isFree both false still ends locked.
                itemView.findViewById<View>(R.id.iv_lesson_image_mask).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_lesson_lock).visibility = View.VISIBLE
            }

        }

        /**
         * Runs the base handling first, then passes the bean and position to the listener, or does
         * nothing if no listener is set.
         */
        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            val bean = getItem(position)
            onItemClickListener?.onItemClick(bean, position)
        }
    }
}
