/*
 * Binds a homework timeline to a RecyclerView. Position 0 is a header with the baby's name, avatar
 * and optional statistics, and the rows after it are homework items. Two flags can add one extra
 * row each: showEmpty claims the last position and showFooter claims position 1. Content rows show
 * either a single video cover or a first image or audio clip, a text block and a nested two-column
 * grid of up to four more entries. The flag setters do not notify, so the caller must refresh the
 * adapter after changing them; taps go out through the base class listeners.
 */
package com.belneno.mm.homework

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.glide.RoundedCornersTransformation
import com.zenlenix.db.model.BabyDbModel
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.DensityUtils
import com.zenlenix.net.bean.HomeworkContentBean
import com.zenlenix.net.bean.HomeworkItemBean
import com.zenlenix.net.response.HomeworkStatisticsResponse
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.zenlenix.widgets.ViewShadowHelper
import com.zenlenix.widgets.decoration.GridSpaceItemDecoration
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

class HomeworkListAdapter(val context: Context) : BaseListAdapter<HomeworkItemBean>(context) {

    /**
     * Null until setHeadData is called; while null, the header keeps its statistics group hidden.
     */
    private var headData: HomeworkStatisticsResponse? = null
    private var showEmpty = false
    private var showFooter = false

    /**
     * Only the header row is rebound, because the statistics live at position 0.
     */
    fun setHeadData(data: HomeworkStatisticsResponse) {
        this.headData = data
        notifyItemChanged(0)
    }

    /**
     * No notify here; the count and view types change only when the caller next refreshes the
     * adapter.
     */
    fun setShowEmpty(show: Boolean) {
        this.showEmpty = show
    }

    fun setShowFooter(show: Boolean) {
        this.showFooter = show
    }

    /**
     * Count is data size plus one per enabled flag plus one for the header. Example: 3 items with
     * showEmpty set and showFooter clear gives 3 + 1 + 0 + 1 = 5.
     */
    override fun getItemCount() = super.getItemCount() + (if (showEmpty) 1 else 0) + (if (showFooter) 1 else 0) + 1

    // Position 0 is the header, so data items are shifted by one
    override fun getItem(position: Int): HomeworkItemBean? {
        return super.getItem(position - 1)
    }

    /**
     * Checks run in order: header, then the last position when showEmpty is set, then position 1
     * when showFooter is set, otherwise the bean's own itemType. If getItem yields null, the type
     * is 1000. Example: with 3 items and showEmpty set, itemCount is 5 and position 4 gets type
     * 10.
     */
    override fun getDataViewType(position: Int): Int {
        return when {
            position == 0 -> 0
            showEmpty && position == itemCount - 1 -> 10
            showFooter && position == 1 -> 11
            else -> getItem(position)?.itemType ?: 1000
        }
    }

    /**
     * Type 0 builds the header and 1 builds a content row. Type 10 inflates the footer layout and
     * 11 inflates the empty layout. Every other type, including 1000, returns null.
     */
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
        return when (viewType) {
            0 -> {
                HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_homework_item_header, parent, false))
            }
            1 -> {
                MyViewHolder(
                        LayoutInflater.from(mContext).inflate(
                                R.layout.layout_homework_item_content, parent,
                                false
                        )
                )
            }
            10 -> {
                FooterViewHolder(
                        LayoutInflater.from(mContext).inflate(
                                R.layout.layout_homework_item_footer, parent,
                                false
                        )
                )
            }
            11 -> {
                EmptyViewHolder(
                        LayoutInflater.from(mContext).inflate(
                                R.layout.layout_homework_item_empty, parent,
                                false
                        )
                )
            }
            else -> null
        }
    }

    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            // The re-submit tap is reported as a child click with position 0, so the listener
            // tells it apart by the view.
            itemView.findViewById<TextView>(R.id.tvReSubmit).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, 0)
            }
            // Statistics start hidden on each new holder and become visible only in a bind where
            // headData is set.
            itemView.findViewById<View>(R.id.groupHeaderData).visibility = View.GONE
        }

        override fun onBindViewHolder(position: Int) {
            // With no baby stored, the title and avatar keep whatever the layout or an earlier
            // bind left there.
            val baby = BabyDbModel.getBaby()
            baby?.let {
                // Title is the baby's name followed by fixed text.
                itemView.findViewById<TextView>(R.id.tv_title).text = "${it.name}成长记录"
                Glide.with(context).load(CommonUtils.getResizeImageUrl(it.headimg, 120))
                        .placeholder(R.drawable.ic_default_11).into(itemView.findViewById<NiceImageView>(R.id.iv_avatar))
            }
            headData?.let {
                itemView.findViewById<View>(R.id.groupHeaderData).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_study_day).text = "${it.studyDayCount}"
                itemView.findViewById<TextView>(R.id.tv_homework_submited_num).text = "${it.homeworkSubmitCount}"
            }
        }
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Lazy 8dp radius, used both for the card shadow and for rounding the loaded images.
         */
        private val radius by lazy { DensityUtils.dp2px(context, 8f) }
        /**
         * One nested adapter per holder, created once and refilled on each non-video bind.
         */
        private val adapter: HomeworkListItemAdapter

        init {
            val shadowDX = DensityUtils.dp2px(context, 2f)
            ViewShadowHelper.setShadow(
                    itemView.findViewById<ConstraintLayout>(R.id.cl_content),
                    Color.parseColor("#ffffff"),
                    radius,
                    Color.parseColor("#1a424242"),
                    shadowDX,
                    0,
                    0
            )
            //设置布局管理器
            itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
//设置添加分割线
            val dividerSpace = DensityUtils.dp2px(context, 8f)
            // The decoration is added in init, which runs once per holder, so spacing does not
            // stack up when the holder is rebound.
            itemView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpaceItemDecoration(context, dividerSpace))

            val rViewAdapter = HomeworkListItemAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = rViewAdapter
            adapter = rViewAdapter

            // Half of the screen width minus 90dp gives the first-media width, and the height is
            // 9/16 of that. Example: on a 1080px screen where 90dp is 270px, the width is 405 and
            // the height is 227.
            val screenWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 45f + 45f)
            val itemWidth = (screenWidth / 2).toInt()
            val itemHeight = (itemWidth * 9 / 16f).toInt()
            // The `as` cast throws if the frame's parent is not a ConstraintLayout. The params
            // object is edited in place once for the holder's lifetime.
            val params = itemView.findViewById<FrameLayout>(R.id.fl_content_first).layoutParams as ConstraintLayout.LayoutParams
            params.width = itemWidth
            params.height = itemHeight
        }

        /**
         * Sends the bean through getItem, so the shifted position maps back to the right data
         * entry.
         */
        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            onItemClickListener?.onItemClick(getItem(position), position)
        }

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            item?.let {
                // With showEmpty set, the row at itemCount - 2 sits just before the last position
                // and hides its bottom view. Example: with 3 items, count is 5, so position 3
                // hides it.
                if (showEmpty && position == itemCount - 2) {
                    itemView.findViewById<View>(R.id.view_empty).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.view_empty).visibility = View.VISIBLE
                }
                // Only the first entry of a day shows the date block; the other entries show the
                // second dot.
                if (item.isFirstDay) {
                    itemView.findViewById<View>(R.id.groupHeader).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.iv_dot2).visibility = View.GONE
                    // The format puts two day digits first, so the string splits at index 2.
                    // Example: 5 March 2020 gives "05" and "03月.2020".
                    val dateStr = DateUtils.format(item.homeworkCommitTime, "ddMM月.yyyy")
                    val day = dateStr.substring(0, 2)
                    val month = dateStr.substring(2)
                    itemView.findViewById<TextView>(R.id.tv_day).text = day
                    itemView.findViewById<TextView>(R.id.tv_month_year).text = month
                } else {
                    itemView.findViewById<View>(R.id.groupHeader).visibility = View.GONE
                    itemView.findViewById<View>(R.id.iv_dot2).visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tv_lesson_name).text = item.lessonName
                // The badge visibility is set on both branches because recycled holders keep the
                // old state.
                if (item.isCommented) {
                    itemView.findViewById<View>(R.id.tv_is_commented).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<View>(R.id.tv_is_commented).visibility = View.GONE
                }
                // Other course types clear the icon, so a recycled holder never keeps the previous one.
                if (item.courseTypeId == 1) {
                    itemView.findViewById<ImageView>(R.id.iv_course_type).setImageResource(R.drawable.ic_hw_music)
                } else if (item.courseTypeId == 2) {
                    itemView.findViewById<ImageView>(R.id.iv_course_type).setImageResource(R.drawable.ic_hw_eng)
                } else if (item.courseTypeId == 11) {
                    itemView.findViewById<ImageView>(R.id.iv_course_type).setImageResource(R.drawable.ic_hw_art)
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_course_type).setImageDrawable(null)
                }
                // A null content list is treated as empty, so all content views are hidden.
                item.homeworkContentList.orEmpty().let { list ->
                    for (contentBean in list) {
                        // Only the first entry of type "2" is considered. If its content is
                        // non-null, the video layout replaces all the other media and text views.
                        if ("2" == contentBean.homeworkType) {
                            contentBean.homeworkContent?.let { url ->
                                itemView.findViewById<View>(R.id.groupVideo).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
                                itemView.findViewById<FrameLayout>(R.id.fl_content_first).visibility = View.GONE
                                itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                                var coverUrl = CommonUtils.getVideoPreview(url)
                                Glide.with(context)
                                        .load(coverUrl)
                                        .placeholder(R.drawable.ic_default_169)
                                        .transform(RoundedCornersTransformation(radius))
                                        .into(itemView.findViewById<ImageView>(R.id.iv_video_preview))
                                // This exits onBindViewHolder itself, since let is inline. The
                                // nested adapter is not refilled for video rows; its grid is
                                // hidden instead.
                                return
                            }
                            // A type "2" entry with null content still ends the video search, and
                            // the row falls through to the non-video layout.
                            break
                        }
                    }
                    itemView.findViewById<View>(R.id.groupVideo).visibility = View.GONE
                    //无视频情况下展示
                    var hasMainContent = false
                    // Starts empty, and each type "1" entry overwrites it, so the last text entry
                    // read wins. A null content value makes it null.
                    var mainContent: CharSequence?= ""
                    val contentList = mutableListOf<HomeworkContentBean>()
                    for (contentBean in list) {
                        // Text entries never count as media, so they never reach the grid.
                        if ("1" == contentBean.homeworkType) {
                            mainContent =  contentBean.homeworkContent
                            continue
                        }
                        // The first non-text entry becomes the main media. Type "4" is shown as an
                        // image and every other type is shown as audio with its duration.
                        if (hasMainContent.not()) {
                            itemView.findViewById<FrameLayout>(R.id.fl_content_first).visibility = View.VISIBLE
                            if ("4" == contentBean.homeworkType) {
                                itemView.findViewById<ImageView>(R.id.iv_first_image).visibility = View.VISIBLE
                                itemView.findViewById<FrameLayout>(R.id.fl_first_audio).visibility = View.GONE
                                Glide.with(context).load(CommonUtils.getResizeImageUrl(contentBean.homeworkContent, 200))
                                        .placeholder(R.drawable.ic_default_169)
                                        .transform(RoundedCornersTransformation(radius))
                                        .into(itemView.findViewById<ImageView>(R.id.iv_first_image))
                            } else {
                                itemView.findViewById<ImageView>(R.id.iv_first_image).visibility = View.GONE
                                itemView.findViewById<FrameLayout>(R.id.fl_first_audio).visibility = View.VISIBLE
                                val audioTime = DateUtils.format(contentBean.duration, "mm:ss")
                                itemView.findViewById<TextView>(R.id.tv_first_audio_time).text = audioTime

                            }
                            hasMainContent = true
                            continue
                        }
                        // The loop stops at the fifth extra media entry, and text after that point
                        // is never read. Example: [image, a, b, c, d, e, text] puts a to d in the
                        // grid, breaks at e, and leaves the text view hidden.
                        if (contentList.size == 4) {
                            break
                        }
                        contentList.add(contentBean)
                    }
                    //显示图片
                    if (hasMainContent) {
                        // Set again here because a row with no media never enters the block above,
                        // and a recycled holder might still show the frame.
                        itemView.findViewById<FrameLayout>(R.id.fl_content_first).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<FrameLayout>(R.id.fl_content_first).visibility = View.GONE
                    }
                    //显示RecyclerView
                    if (contentList.size > 0) {
                        itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                    //文本显示
                    if (TextUtils.isEmpty(mainContent).not()) {
                        itemView.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_content).text = mainContent
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
                    }

                    // Runs on every non-video bind, so an empty list also clears what the grid
                    // held before.
                    adapter.setData(contentList)
                    adapter.notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * The two buttons both report position 0; the listener must use the clicked view to tell them
     * apart.
     */
    inner class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tv_empty_study).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, 0)
            }
            itemView.findViewById<TextView>(R.id.tv_empty_circle).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, 0)
            }
            // Uses the same radius, colours and offset as the content card shadow.
            val radius = DensityUtils.dp2px(context, 8f)
            val shadowDX = DensityUtils.dp2px(context, 2f)
            ViewShadowHelper.setShadow(
                    itemView.findViewById<ConstraintLayout>(R.id.cl_empty_study),
                    Color.parseColor("#ffffff"),
                    radius,
                    Color.parseColor("#1a424242"),
                    shadowDX,
                    0,
                    0
            )
            ViewShadowHelper.setShadow(
                    itemView.findViewById<ConstraintLayout>(R.id.cl_empty_babys),
                    Color.parseColor("#ffffff"),
                    radius,
                    Color.parseColor("#1a424242"),
                    shadowDX,
                    0,
                    0
            )
        }

        override fun onBindViewHolder(position: Int) {
            val baby = BabyDbModel.getBaby()
            // The greeting is set only when a baby is stored; otherwise the layout text stays.
            baby?.let { itemView.findViewById<TextView>(R.id.tv_empty_title).text = "Hello," + it.name + "!" }
        }
    }

    /**
     * Shows a static layout, so binding has nothing to update.
     */
    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {

        }
    }


}
