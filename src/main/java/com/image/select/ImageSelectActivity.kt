/*
 * Shows every stored picture, newest first, in a three-column grid fed by AlbumRepository's
 * all-pictures folder, and returns a result to the caller. The result starts as cancelled, so
 * leaving with back returns RESULT_CANCELED. finishWith replaces it with RESULT_OK and either the
 * chosen ImageInfo list or, when cropping, the JPEG bytes of the first choice. Check state is read
 * from each ImageInfo's isChecked, both for the confirm label and for the final selection. The
 * shared loader is released in onDestroy.
 */
package com.image.select

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.image.select.batchimport.PhotoAdapter
import com.image.select.bean.AlbumFolder
import com.image.select.bean.ImageInfo
import com.image.select.callback.AlbumLoadCallback
import java.io.ByteArrayOutputStream

/**
 * The picture grid that ImageSelector opens; see ImageSelector for the modes and results.
 */
class ImageSelectActivity : BaseActivity() {

    private val images = ArrayList<ImageInfo>()
    private lateinit var adapter: PhotoAdapter
    private lateinit var confirmView: TextView
    private var mode = 0
    private var crop = false
    private var maxCount = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_select)
        title = "选择图片"
        mode = intent.getIntExtra(EXTRA_MODE, 0)
        crop = intent.getBooleanExtra(EXTRA_CROP, false)
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9)
        setResult(Activity.RESULT_CANCELED)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_image_select)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = PhotoAdapter(this, images)
        adapter.setOnItemListener(object : PhotoAdapter.OnItemListener {
            override fun onCheckChange(isChecked: Boolean) {
                updateConfirm()
            }

            override fun onItemClick(position: Int, view: View) {
                // In single mode a tap is the choice; in multi mode choices are made with the boxes.
                if (mode == 0 && position >= 0) finishWith(arrayListOf(images[position]))
            }
        })
        recyclerView.adapter = adapter
        confirmView = findViewById(R.id.tv_image_select_confirm)
        confirmView.visibility = if (mode == 0) View.GONE else View.VISIBLE
        confirmView.setOnClickListener {
            // Checking is not capped while the user taps, so the limit is applied here. With
            // maxCount 9, ten checked pictures show a toast and the screen stays open; with none
            // checked, the tap does nothing.
            val checked = ArrayList(images.filter { it.isChecked })
            if (checked.size > maxCount) {
                Toast.makeText(this, "最多选择${maxCount}张图片", Toast.LENGTH_SHORT).show()
            } else if (checked.isNotEmpty()) {
                finishWith(checked)
            }
        }
        updateConfirm()

        AlbumRepository.getInstance().loadFolders(supportLoaderManager, object : AlbumLoadCallback {
            override fun onAlbumsLoaded(list: ArrayList<AlbumFolder>?) {
                images.clear()
                // Only the first folder, which holds every picture, is shown, and a reload
                // replaces the list.
                list?.get(0)?.images?.let { images.addAll(it) }
                adapter.notifyDataSetChanged()
            }

            override fun onNoData() {
                Toast.makeText(this@ImageSelectActivity, "没有找到图片", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun updateConfirm() {
        // For example, three checked pictures with maxCount 9 read 完成(3/9).
        confirmView.text = "完成(${images.count { it.isChecked }}/$maxCount)"
    }

    private fun finishWith(selected: ArrayList<ImageInfo>) {
        val data = Intent()
        if (crop) {
            // Only the first choice is cropped. If decoding fails, return finish() closes with the
            // earlier cancelled result and no data.
            data.putExtra("cropResult", cropSquare(selected[0].path) ?: return finish())
        } else {
            data.putParcelableArrayListExtra("selected_result", selected)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Centre square of the picture, at most 600 px a side, as JPEG bytes; null when the file
     * can't be decoded, and the selector then closes as cancelled.
     */
    private fun cropSquare(path: String): ByteArray? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // Doubles the sample size until the shorter side decodes to at most 1200 px. A 4000×3000
        // picture goes 3000, 1500, then 750 at inSampleSize 4. An unreadable file leaves the
        // bounds at -1, so the loop ends at once and the decode below returns null.
        options.inSampleSize = 1
        while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > 1200) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        val source = BitmapFactory.decodeFile(path, options) ?: return null
        val side = Math.min(source.width, source.height)
        // Cuts the centre square: a 750×1000 bitmap gives side 750, starting at y 125.
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        // Squares larger than 600 px are scaled to 600×600; smaller ones keep their size.
        val scaled = if (side > 600) Bitmap.createScaledBitmap(square, 600, 600, true) else square
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the shared loader so it stops calling back into this finished screen.
        AlbumRepository.getInstance().release()
    }

    companion object {
        const val EXTRA_MODE = "extra_mode"
        const val EXTRA_CROP = "extra_crop"
        const val EXTRA_MAX_COUNT = "extra_max_count"
    }
}
