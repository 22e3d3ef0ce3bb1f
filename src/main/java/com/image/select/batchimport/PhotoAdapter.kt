/*
 * Shows a list of ImageInfo in a RecyclerView with one check box per picture. Each toggle is
 * written straight into the shared ImageInfo.isChecked, so the caller's list always holds the
 * current selection. After every toggle, the listener gets one flag: whether the whole list is now
 * checked. Taps on a cell are passed on with the cell's current position and view.
 */
package com.image.select.batchimport

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.image.select.R
import com.image.select.bean.ImageInfo

/**
 * Grid of pictures, each with a check box. onCheckChange reports whether every picture of the list
 * is checked after a change.
 */
class PhotoAdapter(private val mContext: Context, private var mDataList: ArrayList<ImageInfo>) :
    RecyclerView.Adapter<PhotoAdapter.PhotoHolder>() {

    private var mListener: OnItemListener? = null

    interface OnItemListener {
        fun onCheckChange(isChecked: Boolean)
        fun onItemClick(position: Int, view: View)
    }

    /**
     * Only swaps the reference. The caller must notify the adapter afterwards, or the bound rows
     * keep showing the old list.
     */
    fun setDataList(dataList: ArrayList<ImageInfo>) {
        mDataList = dataList
    }

    fun setOnItemListener(listener: OnItemListener) {
        mListener = listener
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        return PhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false))
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val info = mDataList[position]
        Glide.with(mContext).load(info.path).centerCrop().into(holder.imageView)
        // The listener is removed first so restoring a recycled box does not report a change.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = info.isChecked
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            info.isChecked = isChecked
            // The whole list is scanned on each toggle. With three pictures, unchecking one
            // reports false, and checking the last unchecked one reports true.
            mListener?.onCheckChange(mDataList.all { it.isChecked })
        }
        // adapterPosition is read at click time instead of capturing position, so the index stays
        // right after items move. It is RecyclerView.NO_POSITION (-1) while the holder is being
        // removed.
        holder.itemView.setOnClickListener { mListener?.onItemClick(holder.adapterPosition, it) }
    }

    class PhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_photo)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_photo)
    }
}
