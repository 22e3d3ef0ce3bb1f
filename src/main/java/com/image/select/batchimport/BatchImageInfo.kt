/*
 * Carries the pictures of one group and their time value between Android components as a
 * Parcelable. writeToParcel writes the time and then the list, and CREATOR reads them back in that
 * same order, so the two must be changed together.
 */
package com.image.select.batchimport

import android.os.Parcel
import android.os.Parcelable
import com.image.select.bean.ImageInfo

/**
 * The pictures of one day; time is the first picture's time in seconds.
 */
class BatchImageInfo() : Parcelable {
    var time: Long = 0
    var imageList: ArrayList<ImageInfo>? = ArrayList()

    fun addImageInfo(imageInfo: ImageInfo) {
        // The picture is silently dropped if imageList has been set to null, for example by a
        // parcel read that produced a null list.
        imageList?.add(imageInfo)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(time)
        dest.writeTypedList(imageList)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchImageInfo> {
            override fun createFromParcel(source: Parcel): BatchImageInfo {
                val info = BatchImageInfo()
                info.time = source.readLong()
                info.imageList = source.createTypedArrayList(ImageInfo.CREATOR)
                return info
            }

            override fun newArray(size: Int): Array<BatchImageInfo?> = arrayOfNulls(size)
        }
    }
}
