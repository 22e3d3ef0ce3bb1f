package com.image.select

import android.content.Intent
import android.support.v4.app.Fragment

/**
 * Opens the picture selector for a fragment. The result comes back with request code 4132: in crop
 * mode as JPEG bytes under "cropResult", otherwise as ImageInfo list under "selected_result".
 * Mode 0 picks one picture with a tap, mode 1 checks up to maxCount pictures. The selector lists
 * stored pictures only; showCamera is kept but no camera tile is offered.
 */
class ImageSelector {
    private var mode = 0
    private var crop = false
    private var maxCount = 9
    private var showCamera = false

    fun setMode(mode: Int): ImageSelector {
        this.mode = mode
        return this
    }

    fun setCrop(crop: Boolean): ImageSelector {
        this.crop = crop
        return this
    }

    fun maxCount(count: Int): ImageSelector {
        maxCount = count
        return this
    }

    fun showCamera(show: Boolean): ImageSelector {
        showCamera = show
        return this
    }

    fun start(fragment: Fragment) {
        val intent = Intent(fragment.context, ImageSelectActivity::class.java)
            .putExtra(ImageSelectActivity.EXTRA_MODE, mode)
            .putExtra(ImageSelectActivity.EXTRA_CROP, crop)
            .putExtra(ImageSelectActivity.EXTRA_MAX_COUNT, maxCount)
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 4132

        /**
         * A new selector each time, so settings never carry over from an earlier use.
         */
        val instance: ImageSelector
            get() = ImageSelector()
    }
}
