/*
 * Lists the device's video files in a three-column grid and hands one chosen video back to the
 * caller. onCreate loads MediaStore rows through queryVideos and gives them to VideoAdapter. A tap
 * on a cell passes through the adapter's listener to select. select writes a JPEG cover into the
 * cache, checks the duration, and then finishes with the path, cover path and whole seconds as the
 * result.
 */
package com.belneno.mm.homework.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseTitleActivity
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.music.color.UIUtils
import java.io.File
import java.io.FileOutputStream

/**
 * 选择本地视频：结果带回 videoPath、thumb（封面图路径）、duration（秒）
 */
class LocalVideoListActivity : BaseTitleActivity() {

    /**
     * The layout is set directly in onCreate, so no fragment is supplied.
     */
    override fun createFragment(): Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_video_list)
        title = "选择视频"
        setFitSystemWindow(true)
        // Set first so that leaving with back reports a cancel; only select replaces it with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        val adapter = VideoAdapter(this)
        adapter.setOnItemClickListener(BaseListAdapter.OnItemClickListener<LocalVideo> { video, _ ->
            if (!CommonUtils.isFastClick()) select(video)
        })
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@LocalVideoListActivity, 3)
            this.adapter = adapter
        }
        // The query runs on the calling thread before the list is shown.
        val videos = queryVideos()
        if (videos.isEmpty()) {
            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
        }
        adapter.setData(videos)
        adapter.notifyDataSetChanged()
    }

    private fun queryVideos(): List<LocalVideo> {
        val list = ArrayList<LocalVideo>()
        // The projection order fixes the column indexes read below: 0 is _ID, 1 is DATA, 2 is
        // DURATION. DATE_ADDED DESC puts the newest videos first.
        contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION),
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped, and so are rows whose file is no longer on
                // disk. A null cursor yields an empty list.
                val path = cursor.getString(1) ?: continue
                if (File(path).exists()) {
                    list.add(LocalVideo(cursor.getLong(0), path, cursor.getLong(2)))
                }
            }
        }
        return list
    }

    private fun select(video: LocalVideo) {
        // The cover is taken from the video file itself. When no bitmap comes back, the thumb
        // extra is sent empty.
        val bitmap = ThumbnailUtils.createVideoThumbnail(video.path, MediaStore.Video.Thumbnails.MINI_KIND)
        var thumb = ""
        if (bitmap != null) {
            // The cover is named after the MediaStore id, so picking the same video again
            // overwrites its earlier cover.
            val file = File(cacheDir, "video_thumb/${video.id}.jpg")
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            thumb = file.absolutePath
        }
        // A video with a duration of zero or less only shows a toast and leaves the page open.
        if (video.duration <= 0) {
            ToastUtils.show("视频无法读取")
            return
        }
        // MediaStore duration is in milliseconds and is cut down to whole seconds, so 65400 ms is
        // sent as 65.
        setResult(Activity.RESULT_OK, Intent()
                .putExtra("videoPath", video.path)
                .putExtra("thumb", thumb)
                .putExtra("duration", (video.duration / 1000).toInt()))
        finish()
    }

    /**
     * duration holds the raw MediaStore value in milliseconds.
     */
    class LocalVideo(val id: Long, val path: String, val duration: Long)

    private class VideoAdapter(context: Context) : BaseListAdapter<LocalVideo>(context) {
        override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_item_local_video, parent, false)
            return VideoHolder(view)
        }

        inner class VideoHolder(itemView: View) : BaseViewHolder(itemView) {
            override fun onBindViewHolder(position: Int) {
                val video = getItem(position)
                // Glide is given the video file itself, not the cover written by select.
                Glide.with(itemView).load(File(video.path)).into(itemView.findViewById<ImageView>(R.id.iv_thumb))
                itemView.findViewById<TextView>(R.id.tv_duration).text = UIUtils.formatTime(video.duration)
            }

            override fun onItemClick(view: View?, position: Int) {
                // Forwards the bound item and its position to the listener set in onCreate.
                onItemClickListener?.onItemClick(getItem(position), position)
            }
        }
    }
}
