/*
 * A parcelable page of reading records: the `ReadInfo` list is written first as a typed list, then
 * the `Page` object. The `Parcel` constructor reads them back in that same order.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReadList implements Parcelable {
    public List<ReadInfo> data;
    public Page           page;

    public ReadList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
        dest.writeParcelable(this.page, flags);
    }

    protected ReadList(Parcel in) {
        this.data = in.createTypedArrayList(ReadInfo.CREATOR);
        // `Page` is read with its own class loader so the unparceler can find the type.
        this.page = in.readParcelable(Page.class.getClassLoader());
    }

    public static final Creator<ReadList> CREATOR = new Creator<ReadList>() {
        @Override
        public ReadList createFromParcel(Parcel source) {
            return new ReadList(source);
        }

        @Override
        public ReadList[] newArray(int size) {
            return new ReadList[size];
        }
    };
}
