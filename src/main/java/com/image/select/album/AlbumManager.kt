package com.image.select.album

/**相册管理类*/
class AlbumManager {
}
