/*
 * Paging info from a list response, with a check for whether more pages remain.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Page implements Parcelable {
    public int currentPage;
    public int pageSize;
    public int totalPage;
    public int totalRecord;
    
    /**
     * True only while currentPage is below totalPage. Page 2 of 3 gives true, page 3 of 3 gives
     * false, and an empty result with both at 0 gives false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.totalRecord);
    }
    
    public Page() {
    }
    
    /**
     * Reads the four ints in write order. A swap would silently exchange values, since all four
     * share one type.
     */
    protected Page(Parcel in) {
        this.currentPage = in.readInt();
        this.pageSize = in.readInt();
        this.totalPage = in.readInt();
        this.totalRecord = in.readInt();
    }
    
    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }
        
        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
