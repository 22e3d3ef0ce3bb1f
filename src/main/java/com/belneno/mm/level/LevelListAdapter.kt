/*
 * Turns a list of CourseBean items into level cards, each with a horizontal nested list of
 * learning content parsed from JSON. Each row holder sets up its nested list and click handling
 * once in init, and onBindViewHolder then fills it for whichever position it is showing. Binding
 * picks a colour theme from the position, writes the course metadata into text views and swaps in
 * the nested list's data. A tap on the card or on any nested item reports the course bean at the
 * holder's current position through the adapter's onItemClickListener.
 */
package com.belneno.mm.level

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlenix.net.bean.CourseBean
import com.zenlenix.net.bean.LearningContentBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.zenlenix.widgets.ChildRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belneno.app.R

/**
 * courseIndexId is kept as a public property; nothing in this adapter reads it.
 */
class LevelListAdapter(context: Context, val courseIndexId: Int) :
    BaseListAdapter<CourseBean>(context) {
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // attachToRoot is false so the parent's layout params apply while the RecyclerView adds
        // the view itself.
        val itemView = android.view.LayoutInflater.from(mContext).inflate(R.layout.layout_item_level_list, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Inner so it can use the outer adapter's mContext, getItem and onItemClickListener.
     */
    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The four theme colours are resolved once per holder rather than on every bind.
         */
        private val colorGreen = mContext.resources.getColor(R.color.level_word_green)
        private val colorPink = mContext.resources.getColor(R.color.level_word_pink)
        private val colorPurple = mContext.resources.getColor(R.color.level_word_purple)
        private val colorBlue = mContext.resources.getColor(R.color.level_word_blue)
        /**
         * One nested adapter per holder, reused across binds; its data is replaced each time the
         * holder is rebound.
         */
        private var adapter: LevelWordAdapter? = null

        init {
            itemView.findViewById<RelativeLayout>(R.id.rl_level_content).setOnClickListener {
                // layoutPosition is read when the tap happens, so it matches the row currently
                // shown even after the holder is recycled.
                onItemClick(null, layoutPosition)
            }
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            itemView.findViewById<ChildRecyclerView>(R.id.recyclerView).layoutManager =
                linearLayoutManager
            adapter = LevelWordAdapter(mContext)
            adapter!!.setOnItemClickListener(object : OnItemClickListener<LearningContentBean> {
                override fun onItemClick(bean: LearningContentBean?, position: Int) {
                    // The nested item's bean and position are dropped, so tapping a word reports
                    // the whole course, just as tapping the card does.
                    this@MyViewHolder.onItemClick(null, layoutPosition)
                }

            })
            itemView.findViewById<ChildRecyclerView>(R.id.recyclerView).adapter = adapter
        }

        override fun onBindViewHolder(position: Int) {
            val bean = getItem(position)

            // Only a course flagged latest shows the current-level marker; others hide it with
            // GONE.
            if (bean.latest) {
                itemView.findViewById<ImageView>(R.id.iv_level_current).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_level_current).visibility = View.GONE
            }

            when {
                // Branch order decides the colour: multiples of 4 win first, so 0, 4, 8 and 12 are
                // green; 3, 6 and 9 are pink because %3 is tested before %2; 2, 10 and 14 are
                // purple; 1, 5, 7 and 11 fall through to blue.
                position % 4 == 0 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_level_top)
                        .setBackgroundResource(R.drawable.bg_level_top_green)
                    itemView.findViewById<TextView>(R.id.tv_level_section_name)
                        .setTextColor(colorGreen)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_left)
                        .setImageResource(R.drawable.ic_leve_line_green)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_right)
                        .setImageResource(R.drawable.ic_leve_line_green)
                }
                position % 3 == 0 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_level_top)
                        .setBackgroundResource(R.drawable.bg_level_top_pink)
                    itemView.findViewById<TextView>(R.id.tv_level_section_name)
                        .setTextColor(colorPink)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_left)
                        .setImageResource(R.drawable.ic_leve_line_pink)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_right)
                        .setImageResource(R.drawable.ic_leve_line_pink)
                }
                position % 2 == 0 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_level_top)
                        .setBackgroundResource(R.drawable.bg_level_top_purple)
                    itemView.findViewById<TextView>(R.id.tv_level_section_name)
                        .setTextColor(colorPurple)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_left)
                        .setImageResource(R.drawable.ic_leve_line_purple)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_right)
                        .setImageResource(R.drawable.ic_leve_line_purple)
                }
                else -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_level_top)
                        .setBackgroundResource(R.drawable.bg_level_top_blue)
                    itemView.findViewById<TextView>(R.id.tv_level_section_name)
                        .setTextColor(colorBlue)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_left)
                        .setImageResource(R.drawable.ic_level_line_blue)
                    itemView.findViewById<ImageView>(R.id.iv_level_line_right)
                        .setImageResource(R.drawable.ic_level_line_blue)
                }
            }
            var level = bean.courseMetadata.level
            // Carriage returns and line feeds are removed from the level text before it is shown
            // as the title.
            level = level.replace("\r", "").replace("\n", "")

            itemView.findViewById<TextView>(R.id.tv_level_k_title).text = level
            itemView.findViewById<TextView>(R.id.tv_level_section_name).text =
                bean.courseMetadata.courseDescription
            itemView.findViewById<TextView>(R.id.tv_level_adapter).text =
                bean.courseMetadata.suitableBaby
            itemView.findViewById<TextView>(R.id.tv_level_target).text =
                bean.courseMetadata.learningTarget


            val content = bean.courseMetadata.learningContent
            // The anonymous TypeToken subclass keeps the generic List<LearningContentBean> type
            // that erasure would otherwise lose.
            val type = object : TypeToken<List<LearningContentBean>>() {}.type

            // The JSON is parsed again on every bind, so scrolling back to a row repeats the work.
            val list = Gson().fromJson<List<LearningContentBean>>(content,type)
            // The nested adapter gets the same row position that chose the colour theme above.
            adapter?.setLevel(position)
            adapter?.data=list
            // A full refresh is used because the whole list was replaced rather than edited.
            adapter?.notifyDataSetChanged()
        }

        /**
         * Overrides the holder's click hook: the view is ignored, the bean at the given position
         * is looked up and passed on only if a listener is set.
         */
        override fun onItemClick(view: View?, position: Int) {
            val bean = getItem(position)
            onItemClickListener?.onItemClick(bean, position)
        }
    }
}
