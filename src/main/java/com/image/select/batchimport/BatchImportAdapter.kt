/*
 * Shows a list of dated image groups. Each row has a date, a check-all button and a 3-column grid
 * run by its own PhotoAdapter. Selection is kept in two places: isChecked on each ImageInfo, and a
 * per-group flag in mAllCheckedArray. checkAll, setChecked and the inner adapter's onCheckChange
 * callback keep these two in step. setDataList must run before any binding or counting, because it
 * is the only place that creates the lateinit flag array. Count changes and image clicks are
 * reported through mListener.
 */
package com.image.select.batchimport

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.widgets.decoration.SpaceItemDecoration
import com.image.select.R
import com.image.select.bean.ImageInfo
import java.util.ArrayList

/**
 * 批量导入图片adapter
 */
class BatchImportAdapter(private val mContext: Context, private var mDataList: ArrayList<BatchImageInfo>) : RecyclerView.Adapter<BatchImportAdapter.BatchHolder>() {

    /**
     * Key i is the check-all flag of group i in mDataList, and setDataList puts false for every
     * index.
     */
    private lateinit var mAllCheckedArray: SparseBooleanArray //每组全选标记

    var mListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * 获取选中图片数量
     */
    fun getCheckedCount(): Int {
        var count = 0
        // Loops over the flag array's size rather than mDataList's size, which match because
        // setDataList puts exactly one key per group.
        for (i in 0 until mAllCheckedArray.size()) {
            val bachInfo = mDataList[i]
            // A flagged group adds its full image count without checking each image. For example,
            // a flagged group of 4 plus an unflagged group with 1 of 3 checked gives 5.
            if (mAllCheckedArray.get(i)) { //checkAll
                count += bachInfo.imageList!!.size
            } else {
                //单独选择照片
                for (imageInfo in bachInfo.imageList!!)
                    if (imageInfo.isChecked) {
                        count++
                    }
            }
        }
        return count
    }

    /**
     * 获取所有选中图片对象
     */
    fun getAllCheckedItem(): ArrayList<BatchImageInfo> {
        val checkedList = ArrayList<BatchImageInfo>()
        for (i in mDataList.indices) {
            val bachInfo = mDataList[i]
            // A flagged group is added as it is, with all its images.
            if (mAllCheckedArray.get(i)) { //checkAll
                checkedList.add(bachInfo)
            } else {
                //单独选择照片
                val imgList = ArrayList<ImageInfo>()
                for (imageInfo in bachInfo.imageList!!)
                    if (imageInfo.isChecked) {
                        imgList.add(imageInfo)
                    }
                if (imgList.size > 0) {
                    // Assigns the filtered list back onto the group object, so after this call
                    // that group's adapter data holds only its checked images.
                    bachInfo.imageList = imgList
                    checkedList.add(bachInfo)
                }
            }
        }
        return checkedList
    }

    fun setDataList(dataList: ArrayList<BatchImageInfo>) {
        this.mDataList = dataList
        // Replacing the list resets every check-all flag to false but leaves each image's
        // isChecked as it was, and it does not notify the RecyclerView.
        mAllCheckedArray = SparseBooleanArray(dataList.size)
        for (i in dataList.indices) mAllCheckedArray.put(i, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_import, parent, false)
        return BatchHolder(view)
    }

    override fun onBindViewHolder(holder: BatchHolder, position: Int) {
        val bachInfo = mDataList[position]
        //set date
        val dateTime = DateUtils.formatDate(bachInfo.time * 1000)
        holder.dateView.text = dateTime
        //set photo list
        holder.adapter.setDataList(bachInfo.imageList!!)
        holder.adapter.notifyDataSetChanged()
        //set check all button
        if (mAllCheckedArray[position]) {
            holder.checkAllBtn.text = "取消全选"
        } else {
            holder.checkAllBtn.text = "全选"
        }
    }

    /**
     * Toggles from the current flag. For example, with the flag false and 2 of 5 images checked,
     * all 5 become checked and the flag becomes true. It does not notify, so the button handler
     * calls notifyItemChanged itself.
     */
    fun checkAll(position: Int) {
        val bachInfo = mDataList[position]
        val isCheck = mAllCheckedArray[position]
        //set every item check.
        for (info in bachInfo.imageList!!) {
            info.isChecked = !isCheck
        }
        //update check all status
        mAllCheckedArray.put(position, !isCheck)
    }

    fun getImageList(outerPosition: Int): ArrayList<ImageInfo>? {
        val bachInfo = mDataList[outerPosition]
        return bachInfo.imageList
    }

    fun setChecked(outerPosition: Int, innerPosition: Int, isChecked: Boolean) {
        val list = mDataList[outerPosition].imageList
        list!![innerPosition].isChecked = isChecked
        //check check all status
        val preStatus = mAllCheckedArray[outerPosition]//之前选中状态
        // Recomputes from every image in the group, so unchecking one image clears the flag and
        // checking the last one sets it. The row is rebound either way.
        val checkAll = isItemCheckedAll(outerPosition)//当前选中状态
        if (checkAll != preStatus) {
            mAllCheckedArray.put(outerPosition, checkAll)
        }
        notifyItemChanged(outerPosition)
    }

    /**
     * Determine whether the check all.
     */
    fun isItemCheckedAll(outerPosition: Int): Boolean {
        // An empty image list returns true.
        val list = mDataList[outerPosition].imageList
        for (item in list!!) {
            if (!item.isChecked) {
                return false
            }
        }
        return true
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * onItemCheckChange receives the total from getCheckedCount, and onItemClick receives the
     * group position and the position inside its grid.
     */
    interface OnItemClickListener {
        fun onItemCheckChange(totalCheckCount: Int)
        fun onItemClick(outerPosition: Int, innerPosition: Int, view: View)
    }

    inner class BatchHolder : RecyclerView.ViewHolder {
        lateinit var dateView: TextView
        lateinit var checkAllBtn: Button
        lateinit var recyclerView: RecyclerView
        lateinit var adapter: PhotoAdapter

        /**
         * Each holder builds its grid, decoration and inner adapter once, and later binds only
         * change the inner adapter's data.
         */
        constructor(itemView: View) : super(itemView)  {
            dateView = itemView.findViewById<View>(R.id.tv_date) as TextView
            checkAllBtn = itemView.findViewById<View>(R.id.btn_all_checked) as Button
            recyclerView = itemView.findViewById<View>(R.id.item_recyclerView) as RecyclerView
            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            recyclerView.addItemDecoration(SpaceItemDecoration(mContext))
            adapter = PhotoAdapter(mContext, ArrayList<ImageInfo>())
            adapter.setOnItemListener(object :PhotoAdapter.OnItemListener{
                override fun onCheckChange(isChecked: Boolean) {
                    // layoutPosition is read when the callback fires, so it refers to whichever
                    // group the holder shows at that moment.
                    val outerPosition = layoutPosition
                    // The flag is updated and the row rebound only when the reported state
                    // differs, but the total is reported every time.
                    if (isChecked != mAllCheckedArray.get(outerPosition)){
                        mAllCheckedArray.put(outerPosition,isChecked)
                        notifyItemChanged(outerPosition)
                    }
                    mListener?.onItemCheckChange(getCheckedCount())
                }
                override fun onItemClick(innerPosition: Int, itemView: View) {
                    mListener?.onItemClick(layoutPosition, innerPosition, itemView)
                }

            })
            recyclerView.adapter = adapter
            // Toggles the group, rebinds the row so the label and grid refresh, then reports the
            // new total.
            checkAllBtn.setOnClickListener {
                val outerPosition = layoutPosition
                checkAll(outerPosition)
                notifyItemChanged(outerPosition)
                mListener?.onItemCheckChange(getCheckedCount())
            }
        }
    }
}
