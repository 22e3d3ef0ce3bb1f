/*
 * Holds audio tag functions: getTagInfo has no body, and updateTagInfo returns false.
 */
package com.belneno.mm.music.color

import com.zenlenix.db.Music

object Mp3Util {

    fun getTagInfo(path: String) {

    }

    fun updateTagInfo(path: String, music: Music): Boolean {
        return false;
    }
}
