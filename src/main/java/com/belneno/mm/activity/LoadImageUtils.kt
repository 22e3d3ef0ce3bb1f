/*
 * Decodes a drawable resource on a new thread, re-encodes it as JPEG at quality 40, then cuts that
 * copy into slices up to 2000 pixels wide and draws them side by side into one full-size RGB_565
 * bitmap. The result goes to the listener given to setOnLoadResultListener, on that background
 * thread; if no listener is set when drawing ends, the result is dropped.
 */
package com.belneno.mm.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.yuri.xlog.XLogger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class LoadImageUtils {
    fun load(context: Context, resId: Int){
        val thread = Thread(){
            val bitmap = BitmapFactory.decodeResource(context.getResources(), resId)
            splitAndMerge(bitmap)
        }
        thread.start()

    }

    private fun splitAndMerge(region: Bitmap){
        XLogger.e("load start")
        try {
            val baos = ByteArrayOutputStream()
            region.compress(Bitmap.CompressFormat.JPEG, 40, baos)
            val bais = ByteArrayInputStream(baos.toByteArray())
            val decoder = BitmapRegionDecoder.newInstance(bais, true)
            val realWidth = decoder.width
            val realHeight = decoder.height
            //以2000宽，real高度为切片单位获取
            val option = BitmapFactory.Options()
            val clipRect = Rect()
            // For width 4500, count is 2 and lastCount 500, giving slices 0–2000, 2000–4000 and
            // 4000–4500.
            var count = realWidth / 2000
            var lastCount = realWidth%2000
            val list = mutableListOf<Bitmap?>()
            if (count == 0){
                // Narrower than 2000, the decoded original is the only slice, not the JPEG copy,
                // and the draw loop recycles it.
                list.add(region)
            }else{
                (0 until count).forEach {
                    clipRect.set(it * 2000, 0, 2000 * (it + 1), realHeight)
                    val bitmap = decoder.decodeRegion(clipRect, option)
                    list.add(bitmap)
                }
                if (lastCount > 0){
                    clipRect.set(count*2000, 0, realWidth, realHeight)
                    val bitmap = decoder.decodeRegion(clipRect, option)
                    list.add(bitmap)
                }
            }
            val bigBitmap = Bitmap.createBitmap(realWidth,realHeight,Bitmap.Config.RGB_565)
            val mCavas = Canvas(bigBitmap)
            val mPaint = Paint()
            var left = 0
            list.forEach {
                it?.let {
                    mCavas.drawBitmap(it,left.toFloat(),0f,mPaint)
                    // left grows by each slice's width so slices sit edge to edge, and each slice
                    // is recycled once drawn.
                    left += it.width
                    it.recycle()
                }
            }

            //定义监听器，传出结果
            resultListener?.onLoadResult(bigBitmap)
        } catch (e: IOException) {
            e.printStackTrace()
            XLogger.logException(e)
        }catch (e: OutOfMemoryError){
            e.printStackTrace()
        }
    }



    private var resultListener: OnLoadResultListener? = null
    fun setOnLoadResultListener(listener: OnLoadResultListener){
        resultListener = listener
    }

    interface OnLoadResultListener{
       fun onLoadResult(bitmap: Bitmap)
    }
}
