/*
 * A page of group relate entries plus a string cursor, parceled with the list first and the cursor
 * second.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupsRelateInfo implements Parcelable {
    
    public List<GroupRelateInfo> data;
    /**
     * Kept as an opaque string; here it is only copied through the Parcel, never read or changed.
     */
    public String cursor;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
        dest.writeString(this.cursor);
    }
    
    public GroupsRelateInfo() {
    }
    
    protected GroupsRelateInfo(Parcel in) {
        // Entries are rebuilt with GroupRelateInfo.CREATOR, and a null list comes back as null
        // rather than empty.
        this.data = in.createTypedArrayList(GroupRelateInfo.CREATOR);
        this.cursor = in.readString();
    }
    
    public static final Parcelable.Creator<GroupsRelateInfo> CREATOR = new Parcelable.Creator<GroupsRelateInfo>() {
        @Override
        public GroupsRelateInfo createFromParcel(Parcel source) {
            return new GroupsRelateInfo(source);
        }
        
        @Override
        public GroupsRelateInfo[] newArray(int size) {
            return new GroupsRelateInfo[size];
        }
    };
}
