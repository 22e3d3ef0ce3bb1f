/*
 * Loads every MediaStore picture through a CursorLoader with a fixed id. It groups the rows into
 * folders by bucket name, adding each picture both to its bucket folder and to a leading
 * all-pictures folder. The one shared instance keeps the LoaderManager from the last loadFolders
 * call, so release can destroy that loader.
 */
package com.image.select

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import com.image.select.bean.AlbumFolder
import com.image.select.bean.ImageInfo
import com.image.select.callback.AlbumLoadCallback
import com.zenlenix.BaseApplication

/**
 * Reads the device's pictures through MediaStore, newest first. The first folder reported holds
 * every picture; the others hold one bucket each.
 */
class AlbumRepository private constructor() {

    private var loaderManager: LoaderManager? = null

    fun loadFolders(loaderManager: LoaderManager, callback: AlbumLoadCallback) {
        this.loaderManager = loaderManager
        loaderManager.initLoader(LOADER_ID, null, object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                return CursorLoader(BaseApplication.instance, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")
            }

            override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
                val all = AlbumFolder("全部图片")
                val folders = arrayListOf(all)
                // Rewinds first, because the same cursor can be delivered again, for example after
                // a configuration change, when it already sits at its end.
                cursor?.moveToPosition(-1)
                while (cursor != null && cursor.moveToNext()) {
                    // Rows without a file path are skipped; a missing display name becomes empty.
                    val info = ImageInfo(cursor.getString(0) ?: continue, cursor.getString(1) ?: "", cursor.getLong(2))
                    // SIZE is read as a long and narrowed to Int, so a size past Int.MAX_VALUE
                    // wraps.
                    info.size = cursor.getLong(3).toInt()
                    info.width = cursor.getInt(4)
                    info.height = cursor.getInt(5)
                    val bucket = cursor.getString(6) ?: ""
                    // Searches linearly by bucket name and skips the all folder, so a bucket that
                    // happens to be named 全部图片 still gets its own folder. Pictures with no bucket
                    // name are grouped under an empty name. Folders keep the order in which each
                    // bucket's newest picture appears.
                    val folder = folders.firstOrNull { it !== all && it.name == bucket }
                        ?: AlbumFolder(bucket).also { folders.add(it) }
                    folder.images?.add(info)
                    all.images?.add(info)
                }
                // A null cursor, or one whose rows all lack a path, reports onNoData rather than a
                // list that holds only the empty all folder.
                if (all.images.isNullOrEmpty()) callback.onNoData() else callback.onAlbumsLoaded(folders)
            }

            override fun onLoaderReset(loader: Loader<Cursor>) {
            }
        })
    }

    fun release() {
        // Destroying the loader stops any further callbacks to the last registered receiver.
        loaderManager?.destroyLoader(LOADER_ID)
        loaderManager = null
    }

    companion object {
        private const val LOADER_ID = 4132
        private val PROJECTION = arrayOf(
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        private val repository = AlbumRepository()

        fun getInstance(): AlbumRepository = repository
    }
}
