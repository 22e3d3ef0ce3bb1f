/*
 * Keeps a single boolean, whether pictures are imported in original quality, in a private
 * preferences file. The caller supplies the default that is used before the value is ever set.
 */
package com.image.select.utils

import android.content.Context

/**
 * Remembers whether pictures are imported in their original quality.
 */
object AppUtils {
    private const val PREFS = "image_select"
    private const val KEY_ORIGINAL = "key_is_original"

    fun isOriginal(context: Context, default: Boolean): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ORIGINAL, default)

    fun setOriginal(context: Context, original: Boolean) {
        // apply() writes to disk in the background, but isOriginal sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ORIGINAL, original).apply()
    }
}
