/*
 * A poster image and the goods it belongs to, made Parcelable so Android can pass it between
 * components.
 */
package com.zenlenix.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PosterBean implements Parcelable {
    public String image;
    public int goodsId;

    public PosterBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes, image then goodsId; changing one order
     * without the other would swap data between the fields.
     */
    protected PosterBean(Parcel in) {
        image = in.readString();
        goodsId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeInt(goodsId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PosterBean> CREATOR = new Creator<PosterBean>() {
        @Override
        public PosterBean createFromParcel(Parcel in) {
            return new PosterBean(in);
        }

        @Override
        public PosterBean[] newArray(int size) {
            return new PosterBean[size];
        }
    };
}
