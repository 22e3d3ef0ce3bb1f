/*
 * Shows one playlist's songs, read from MusicDbModel by the title argument. The row at
 * selectedItem is marked by PlayListAdapter and scrolled into view. A row click reports the title
 * and position to the listener set through setFragmentListener, and newInstance packs both
 * arguments.
 */
package com.belneno.mm.music

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.db.Music
import com.zenlenix.db.model.MusicDbModel
import com.zenlenix.widgets.BaseListAdapter
import com.belneno.app.R

/**
 * 播放列表的一页：一个课程学期的歌曲，点击回调所在列表名与位置
 */
class PlayListFragment : Fragment() {

    companion object {
        fun newInstance(title: String, selectedItem: Int): PlayListFragment {
            return PlayListFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putInt("selectedItem", selectedItem)
                }
            }
        }
    }

    interface OnFragmentListener {
        fun onItemSelected(title: String, position: Int)
    }

    /**
     * Row clicks are dropped while no listener is set.
     */
    private var listener: OnFragmentListener? = null

    fun setFragmentListener(listener: OnFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title") ?: ""
        // -1 when the argument is absent, which means no row is marked and no scroll happens.
        val selected = arguments?.getInt("selectedItem", -1) ?: -1
        val adapter = PlayListAdapter(view.context, selected)
        adapter.setOnItemClickListener(BaseListAdapter.OnItemClickListener<Music> { _, position ->
            listener?.onItemSelected(title, position)
        })
        // The title is also the key for reading the song list.
        adapter.setData(MusicDbModel.getMusicList(title))
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // Negative selections skip the scroll.
            if (selected >= 0) scrollToPosition(selected)
        }
    }
}
