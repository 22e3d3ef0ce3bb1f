/*
 * Shows a swipeable, zoomable full-screen pager of the ImageInfo list passed by intent, starting
 * at the given position, with an optional delete button. The adapter and the activity share one
 * list, so deleting a page shrinks both. mSrcImageArray keeps each path under its original index,
 * so deletions made in the shrinking list can be reported as original indices. Tapping a photo
 * toggles the title and bottom bars, and swiping hides them. Back, the back icon or deleting the
 * last image finishes the activity, returning RESULT_OK with the deleted original indices, or
 * RESULT_CANCELED if nothing was deleted.
 */
package com.image.select.album

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.zenlenix.dialog.CommonDialog
import com.zenlenix.widgets.ViewPagerTransformer
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.image.select.BaseActivity
import com.image.select.R
import com.image.select.bean.ImageInfo

import kotlinx.android.synthetic.main.activity_album_preview.*

import java.util.Locale

import uk.co.senab.photoview.PhotoView

class ImagePreviewActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    private lateinit var mAdapter: PreviewAdapter
    private var mIsFullScreen: Boolean = false
    private var mCurrentPosition: Int = 0
    /**
     * Key is the original index and value is the path. It is filled once in onCreate and never
     * changed, so a path still maps to its first index after earlier deletions.
     */
    private lateinit var mSrcImageArray: SparseArray<String>       //所有图片paths
    private lateinit var mRequestManager: RequestManager

    /**
     * This same instance becomes the adapter's mData, so removeItem also shrinks it and
     * updateTitle's total follows deletions.
     */
    private var mImageInfos: ArrayList<ImageInfo> = ArrayList()
    //待删除列表
    private var mDeletePostionList: ArrayList<Int> = ArrayList()

    companion object {
        //显示可删除按钮
        const val EXTRA_PREVIEW_TYPE = "extra_preview_type"
        const val EXTRA_IMAGE_LIST = "extra_image_list"
        const val EXTRA_CURRENT_POSITION = "extra_current_position"
        const val EXTRA_DELETE_LIST = "extra_delete_list"
        // PREVIEW_TYPE_ONLY is also the default when the extra is absent. Any other value shows
        // the delete button.
        const val PREVIEW_TYPE_ONLY = 0
        const val PREVIEW_TYPE_DELETE = 1
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // A nonzero offset means a swipe is under way. Bars are hidden here but never shown again
        // when the swipe settles; only a photo tap restores them.
        if (positionOffset > 0) {
            if (!mIsFullScreen) {
                hideBars()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // This is a position in the current, possibly shrunk, list.
        mCurrentPosition = position
        updateTitle()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        if (view.id == R.id.iv_preview_back) {
            finishWithResult()
        } else if (view.id == R.id.iv_preview_delete) {
            CommonDialog.builder(this).setTitle("提示").setMessage("将删除这张照片")
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The original index is looked up by path, not taken from the position.
                    // Example: with 5 images, after deleting original 1, position 1 holds original
                    // 2. Its path maps back to key 2. indexOfValue returns the first match, so
                    // duplicate paths report the lowest index.
                    val imagePath: String = mAdapter.getItemAt(mCurrentPosition).path
                    //找到在原图片列表中的索引
                    val targetIndex: Int = mSrcImageArray.indexOfValue(imagePath)
                    //找到原来的index
                    val originIndex: Int = mSrcImageArray.keyAt(targetIndex)
                    mDeletePostionList.add(originIndex)
                    // finish() does not return early, so the removal and title update below still
                    // run before the activity closes.
                    if (mAdapter.count == 1) {
                        finishWithResult()
                    }
                    mAdapter.removeItem(mCurrentPosition)
                    // The current item is read back from the pager after the change. Removing the
                    // last page makes the pager fall back to the new last index.
                    mCurrentPosition = preview_viewpager.currentItem
                    updateTitle()
                })
                .setNegativeButton("取消", null).build().show(this)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_preview)
        com.githang.statusbar.StatusBarCompat.setLightStatusBar(window, true)
        mImageInfos = intent.getParcelableArrayListExtra(EXTRA_IMAGE_LIST)
        mCurrentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0)
        val previewType = intent.getIntExtra(EXTRA_PREVIEW_TYPE, PREVIEW_TYPE_ONLY)
        // Keys run 0..size-1, matching the positions in the incoming list.
        mSrcImageArray = SparseArray(mImageInfos.size)         //保存所有图片索引
        for (i in mImageInfos.indices) {
            val entity = mImageInfos[i]
            mSrcImageArray.put(i, entity.path)
        }
        iv_preview_back.setOnClickListener(this)
        // Only the delete mode registers the delete click, so the dialog cannot appear in
        // view-only mode.
        if (previewType == PREVIEW_TYPE_ONLY) {
            iv_preview_delete.visibility = View.GONE
        } else {
            iv_preview_delete.visibility = View.VISIBLE
            iv_preview_delete.setOnClickListener(this)
        }
        mRequestManager = Glide.with(this)
        mAdapter = PreviewAdapter(mImageInfos)
        preview_viewpager.adapter = mAdapter
        preview_viewpager.addOnPageChangeListener(this)
        preview_viewpager.setPageTransformer(true, ViewPagerTransformer())
        // Keeps one neighbour page alive on each side, so at most three pages hold loaded images.
        preview_viewpager.offscreenPageLimit = 1
        // Set after the adapter is attached so the pager can jump to the start position.
        preview_viewpager.currentItem = mCurrentPosition
        updateTitle()
        // This is the default result. finishWithResult replaces it only when something was
        // deleted.
        setResult(Activity.RESULT_CANCELED)
    }

    private fun updateTitle() {
        // Shown 1-based. For example, position 2 of 5 gives "3/5".
        val title = String.format(Locale.CHINA, "%d/%d", mCurrentPosition + 1, mImageInfos.size)
        tv_preview_title.text = title
    }

    private fun toggleFullScreen() {
        if (!mIsFullScreen) {
            hideBars()
        } else {
            showBars()
        }
    }

    private fun hideBars() {
        mIsFullScreen = true
        rl_preview_title.visibility = View.GONE
        rl_preview_bottom.visibility = View.GONE
    }

    private fun showBars() {
        mIsFullScreen = false
        rl_preview_title.visibility = View.VISIBLE
        rl_preview_bottom.visibility = View.VISIBLE
    }


    private fun finishWithResult() {
        // With no deletions, the activity finishes with the RESULT_CANCELED set in onCreate.
        if (mDeletePostionList.size == 0) {
            finish()
        } else {
            val result = Intent()
            result.putIntegerArrayListExtra(EXTRA_DELETE_LIST, mDeletePostionList)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }


    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing this also empties the adapter's data, because the list is shared.
        mImageInfos.clear()
        Glide.get(applicationContext).clearMemory()
        mRequestManager.onDestroy()
    }

    private inner class PreviewAdapter(val mData: ArrayList<ImageInfo>) : PagerAdapter() {
        private val mInflater: LayoutInflater = layoutInflater

        /**
         * Reassigned for every page created, so it only points to the latest page's attacher. Each
         * PhotoView keeps its own attacher and tap listener.
         */
        private lateinit var mAttacher: uk.co.senab.photoview.PhotoViewAttacher

        override fun getCount(): Int {
            return mData.size
        }

        fun removeItem(position: Int) {
            mData.removeAt(position)
            notifyDataSetChanged()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rootView = mInflater.inflate(R.layout.item_image_preview, container, false)
            val photoView = rootView.findViewById(R.id.preview_photoview) as PhotoView
            val loadingBar = rootView.findViewById(R.id.loading_bar) as ProgressBar
            mAttacher = uk.co.senab.photoview.PhotoViewAttacher(photoView)
            mAttacher.setOnPhotoTapListener(PhotoTapListener())
            val url = mData[position].path
            loadingBar.visibility = View.VISIBLE
            // thumbnail(0.2f) first shows a 20%-size version while the full image loads. Both
            // callbacks return false, so Glide still sets the image or error on the view.
            mRequestManager.load(url).fitCenter().thumbnail(0.2f).listener(object : RequestListener<Drawable> {
                //加载结束后隐藏进度条
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    loadingBar.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    loadingBar.visibility = View.GONE
                    return false
                }
            }).into(photoView)
            container.addView(rootView)
            return rootView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }


        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
            // so a removed item's page is dropped and later pages shift into place.
            return POSITION_NONE
        }

        fun getItemAt(position: Int): ImageInfo {
            return mData[position]
        }
    }

    private inner class PhotoTapListener : uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
        override fun onPhotoTap(view: View, v: Float, v1: Float) {
            // Any tap on the photo flips the bars between shown and hidden.
            toggleFullScreen()
        }

        fun onOutsidePhotoTap() {
        }
    }
}
