package com.belneno.mm.utils

import android.webkit.MimeTypeMap

object MimeTypeMapUtils {

    /**
     * Mime type for the url's file extension, or "" when the extension is unknown.
     */
    fun getMimeTypeFromUrl(url: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
    }
}
