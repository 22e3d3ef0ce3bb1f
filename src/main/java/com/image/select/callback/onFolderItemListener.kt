/*
 * Callback for a tap on an album folder, given the folder and its position.
 */
package com.image.select.callback

import com.image.select.bean.AlbumFolder

interface onFolderItemListener {

    fun onFolderItemClick(albumFolder: AlbumFolder, position: Int)
}
