package com.image.select.bean

/**
 * A folder (bucket) of pictures; the first folder AlbumRepository reports holds every picture.
 */
class AlbumFolder(val name: String) {
    var images: ArrayList<ImageInfo>? = ArrayList()
}
