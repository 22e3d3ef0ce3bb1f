/*
 * Shows a numbered step list in which every item whose index is at most currentIndex is drawn
 * selected. setIndex moves that threshold, and it redraws only when asked to. Each row's index,
 * text and dots connector share the same selected state. The connector is hidden on the last row.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class AiMenuAdapter(private val context: Context) : BaseListAdapter<AIMenu>(context) {

    private var currentIndex: Int = 1 //序号不大于它的条目显示为选中

    public fun getContext(): Context {
        return context
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_ai_menu, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun onBindViewHolder(position: Int) {
            val item = getItem(position)
            val indexTextView = itemView.findViewById<TextView>(R.id.tv_index)
            indexTextView.setText(item.index.toString())
            val textTextView = itemView.findViewById<TextView>(R.id.tv_text)
            textTextView.setText(item.text)
            var selected = false
            // For example, with currentIndex 2, items with index 1 and 2 are selected and index 3
            // is not. The test compares item.index, not the list position.
            if (currentIndex >= item.index) {
                selected = true
            }
            indexTextView.setSelected(selected)
            textTextView.setSelected(selected)
            val dotsTextView = itemView.findViewById<TextView>(R.id.tv_dots)
            dotsTextView.setSelected(selected)
            if (position == getData().size - 1) {
                // INVISIBLE rather than GONE keeps the row's layout space.
                dotsTextView.visibility = View.INVISIBLE
            } else {
                dotsTextView.visibility = View.VISIBLE
            }
        }
    }

    fun setIndex(index: Int, callUpdate: Boolean) {
        this.currentIndex = index
        // With callUpdate false, rows keep their old selection until something else rebinds them.
        if (callUpdate) {
            notifyDataSetChanged()
        }
    }
}
