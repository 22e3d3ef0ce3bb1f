/*
 * Pages through zoomable pictures from the ImageInfo list passed in the intent. Each page loads
 * with Glide when the pager creates it and is removed when the pager drops it. One check box is
 * rebound to the current page. Toggling it writes isChecked into this activity's copy of the list
 * and posts the change, so the batch list can mirror it. The title shows the one-based page number
 * over the count.
 */
package com.image.select.album

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.bumptech.glide.Glide
import com.image.select.BaseActivity
import com.image.select.R
import com.image.select.batchimport.BatchStatusEvent
import com.image.select.bean.ImageInfo
import org.greenrobot.eventbus.EventBus
import uk.co.senab.photoview.PhotoView

/**
 * Pages through the pictures of one batch group from EXTRA_POSITION on. Checking or unchecking a
 * picture posts a BatchStatusEvent with its position; the group is the one the list opened, so
 * groupPosition is -1.
 */
class AlbumDetailActivity : BaseActivity() {

    private var images: ArrayList<ImageInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_detail)
        // A missing extra gives an empty list, and the start-up code below then returns before the
        // check box is bound.
        images = intent.getParcelableArrayListExtra(EXTRA_IMAGES) ?: ArrayList()
        val titleView = findViewById<TextView>(R.id.tv_album_detail_title)
        val checkBox = findViewById<CheckBox>(R.id.cb_album_detail)
        val viewPager = findViewById<ViewPager>(R.id.vp_album_detail)
        findViewById<View>(R.id.iv_album_detail_back).setOnClickListener { finish() }

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // Each page's key object is its view, since instantiateItem returns the PhotoView
            // itself.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val photoView = PhotoView(container.context)
                Glide.with(this@AlbumDetailActivity).load(images[position].path).fitCenter().into(photoView)
                container.addView(photoView)
                return photoView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }

        // Rebinds the check box each time a page is shown. The listener captures that position, so
        // a toggle updates the page it was bound for.
        fun showPage(position: Int) {
            titleView.text = "${position + 1}/${images.size}"
            // Restored without the listener so paging does not post an event.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = images[position].isChecked
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                images[position].isChecked = isChecked
                EventBus.getDefault().post(BatchStatusEvent(-1, position, isChecked))
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
        // Returns here on an empty list, because showPage indexes images[position].
        if (images.isEmpty()) return
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        // Setting currentItem may fire onPageSelected, so showPage is also called directly. That
        // covers the case where no event fires, such as position 0, which is already current.
        viewPager.currentItem = position
        showPage(position)
    }

    companion object {
        const val EXTRA_IMAGES = "extra_images"
        const val EXTRA_POSITION = "extra_position"
    }
}
