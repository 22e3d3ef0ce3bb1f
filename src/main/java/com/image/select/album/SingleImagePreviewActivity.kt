/*
 * Shows a single image whose URL arrives as an intent extra, in a zoomable PhotoView driven by a
 * PhotoViewAttacher. Glide loads the image into that view while a LoadingView spins, and the
 * request listener hides the spinner once loading ends. Tapping the photo closes the screen
 * through onBackPressed. A private flag and two helpers hide or show the title and bottom bars
 * together.
 */
package com.image.select.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.zenlenix.widgets.LoadingView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.githang.statusbar.StatusBarCompat
import com.image.select.BaseActivity
import com.image.select.R
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class SingleImagePreviewActivity : BaseActivity(){

    /**
     * True while the title and bottom bars are hidden; hideFullScreen sets it, fullScreen clears
     * it, and toggleFullScreen reads it to pick between them.
     */
    private var isFullScreen = false

    private lateinit var requestManager: RequestManager
    private lateinit var attacher: PhotoViewAttacher

    companion object {

        const val EXTRA_IMAGE_URL = "extra_image_url"

        /**
         * Builds an explicit intent with url under EXTRA_IMAGE_URL, the key onCreate reads; if it
         * is launched without that extra, getStringExtra returns null.
         */
        fun start(context: Context, url: String) {
            val intent = Intent()
            intent.setClass(context, SingleImagePreviewActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_URL, url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_preview_single)
        StatusBarCompat.setLightStatusBar(window, true)

        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        requestManager = Glide.with(this)
        attacher = PhotoViewAttacher(findViewById<View>(R.id.photoView) as PhotoView)
        attacher.setOnPhotoTapListener(PhotoTapListener())
        // A caller that started this screen for a result gets RESULT_CANCELED, because this is the
        // only result the class sets.
        setResult(Activity.RESULT_CANCELED)
        val loadingView = findViewById<LoadingView>(R.id.loading_view)
        loadingView.showLoading()
        // thumbnail(0.2f) first shows a copy at 20% of the full size.
        requestManager
            .load(imageUrl)
            .fitCenter()
            .thumbnail(0.2f)
            .listener(object : RequestListener<Drawable> {
                // Both callbacks hide the spinner, so it goes away whether the load succeeds or
                // fails; returning false lets Glide still deliver the drawable or failure to the
                // PhotoView.
                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val loadingView = findViewById<LoadingView>(R.id.loading_view)
                    loadingView.hideLoading()
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    val loadingView = findViewById<LoadingView>(R.id.loading_view)
                    loadingView.hideLoading()
                    return false
                }
            })
            .into(findViewById<View>(R.id.photoView) as PhotoView)
    }


    /**
     * While the flag is false (bars visible), this hides the bars; otherwise it shows them again.
     */
    private fun toggleFullScreen() {
        if (!isFullScreen) {
            hideFullScreen()
        } else {
            fullScreen()
        }
    }

    private fun hideFullScreen() {
        isFullScreen = true
        val rl_preview_title = findViewById<RelativeLayout>(R.id.rl_preview_title)
        rl_preview_title.visibility = View.GONE
        val rl_preview_bottom = findViewById<RelativeLayout>(R.id.rl_preview_bottom)
        rl_preview_bottom.visibility = View.GONE
    }

    private fun fullScreen() {
        isFullScreen = false
        val rl_preview_title = findViewById<RelativeLayout>(R.id.rl_preview_title)
        rl_preview_title.visibility = View.VISIBLE
        val rl_preview_bottom = findViewById<RelativeLayout>(R.id.rl_preview_bottom)
        rl_preview_bottom.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Any tap on the photo finishes the screen as Back would; onOutsidePhotoTap does nothing.
     */
    private inner class PhotoTapListener : PhotoViewAttacher.OnPhotoTapListener {
        override fun onPhotoTap(view: View, x: Float, y: Float) {
            onBackPressed()
        }

        fun onOutsidePhotoTap() {

        }
    }
}
