/*
 * Describes one picture and parcels it field by field, including its check state. The same object
 * is shared with the grid adapter, which changes isChecked in place.
 */
package com.image.select.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture on the device: its file path, display name and the time it was added, in seconds.
 */
class ImageInfo(var path: String, var name: String, var time: Long) : Parcelable {
    var size: Int = 0
    var width: Int = 0
    var height: Int = 0
    var isChecked: Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeLong(time)
        dest.writeInt(size)
        dest.writeInt(width)
        dest.writeInt(height)
        // The boolean is written as an int, 1 or 0, and read back by comparing with 1.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageInfo> {
            override fun createFromParcel(source: Parcel): ImageInfo {
                // Reads must follow the write order: path, name, time, size, width, height,
                // checked. A null path or name read from the parcel becomes an empty string.
                val info = ImageInfo(source.readString() ?: "", source.readString() ?: "", source.readLong())
                info.size = source.readInt()
                info.width = source.readInt()
                info.height = source.readInt()
                info.isChecked = source.readInt() == 1
                return info
            }

            override fun newArray(size: Int): Array<ImageInfo?> = arrayOfNulls(size)
        }
    }
}
