/*
 * Carries a book's bookId, bookName, picUrl and url between Android components as a Parcelable,
 * and treats two infos as the same book by bookId alone. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, and CREATOR rebuilds each instance through that
 * constructor.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book linked to a group or a reading list. Two infos are equal when their bookId is.
 */
public class BookInfo implements Parcelable {
    public String bookId;
    public String bookName;
    public String picUrl;
    public String url;

    public BookInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * would put each string into the wrong field.
     */
    protected BookInfo(Parcel in) {
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.picUrl = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.picUrl);
        dest.writeString(this.url);
    }

    @Override
    public int hashCode() {
        // Hashes only bookId, matching equals, so equal infos always share a hash. A null id
        // hashes to 0.
        return bookId == null ? 0 : bookId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a BookInfo, even when the
        // bookId matches.
        if (obj == null || BookInfo.class != obj.getClass()) {
            return false;
        }
        BookInfo info = (BookInfo) obj;
        return bookId == null ? info.bookId == null : bookId.equals(info.bookId);
    }

    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
