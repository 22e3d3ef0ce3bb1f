/*
 * Turns a file name into a path under one cache folder, keeping only the part after the last
 * slash, and returns the File only if it exists. A single lazily built, synchronized instance
 * holds that folder, and init() points it at the context's cache directory plus "/ai".
 */
package com.belneno.mm.activity

import android.content.Context
import com.yuri.xlog.XLogger
import java.io.File

class CacheUtil private constructor() {

    private var cachePath = ""

    // Falls back to the default practice cache folder until init() has been called
    fun getFileName(fileName: String?):String{
        // For "a/b/c.png" the name becomes "c.png"; with no slash lastIndexOf gives -1, so the
        // whole name stays.
        return if (cachePath == "") "/data/user/0/com.belneno.study/cache/practice/${fileName?.substring(fileName.lastIndexOf("/") + 1)}" else "$cachePath/${fileName?.substring(fileName.lastIndexOf("/") + 1)}"
    }

    fun getFile(fileName: String?):File?{
        val path = getFileName(fileName)
        XLogger.logMessage("getFile $path")
        val file =File(path)

        if(file.exists())
            // A missing file gives null rather than a File.
            return file
        else
            return null
    }

    fun init(context: Context){
        val path = context.cacheDir
        cachePath = path.absolutePath+"/ai"
        XLogger.e()
    }
    companion object{
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CacheUtil() }

    }
}
