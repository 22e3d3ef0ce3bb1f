/*
 * Reports the loaded album folders, or that no pictures were found.
 */
package com.image.select.callback

import com.image.select.bean.AlbumFolder

interface AlbumLoadCallback {
    fun onAlbumsLoaded(list: ArrayList<AlbumFolder>?)

    fun onNoData()
}
