/*
 * Reads a text file from the app's assets into one string, line by line, and returns an empty
 * string on failure.
 */
package com.belneno.mm.activity

import android.content.Context
import com.yuri.xlog.XLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class FileUtil {

    companion object{

        fun getAssetsFileText(context: Context,fileName:String ):String{
            XLogger.e("context...",context)
            var content = ""
            val manager = context.assets
            //bf为扫描对象

            try {
                val bf = BufferedReader(InputStreamReader(
                        manager.open(fileName)))
                try {
                    var line = bf.readLine()
                    while (line != null) {
                        // Lines are joined with no separator, so the file's line breaks are lost;
                        // an empty file gives "".
                        content += line
                        line = bf.readLine() // 循环读取每一行数据
                    }
                } finally {
                    // Closing in finally releases the asset stream even when readLine throws.
                    bf.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException, such as a missing asset, gives the same "" as an empty file.
                return ""
            }

            return content
        }
    }
}
