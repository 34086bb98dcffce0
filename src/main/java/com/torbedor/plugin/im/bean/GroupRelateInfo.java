/*
 * Bundles a group's basic info, a list of related book entries and a shared-reading record,
 * parceled in that order. The nested Info type holds the group's id, creation time, name,
 * description, member count and joined flag. It judges a group valid by its member count alone.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupRelateInfo implements Parcelable {
    
    public            Info          info;
    public            List<BookInfo> bookInfo;
    public            ReadInfo      commonRead;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.bookInfo);
        dest.writeParcelable(this.commonRead, flags);
    }
    
    public GroupRelateInfo() {
    }
    
    protected GroupRelateInfo(Parcel in) {
        // Both single objects go through writeParcelable, which stores their class name, so the
        // reader passes each class's loader. The book list uses BookInfo.CREATOR and stores no
        // class names.
        this.info = in.readParcelable(Info.class.getClassLoader());
        this.bookInfo = in.createTypedArrayList(BookInfo.CREATOR);
        this.commonRead = in.readParcelable(ReadInfo.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<GroupRelateInfo> CREATOR = new Parcelable.Creator<GroupRelateInfo>() {
        @Override
        public GroupRelateInfo createFromParcel(Parcel source) {
            return new GroupRelateInfo(source);
        }
        
        @Override
        public GroupRelateInfo[] newArray(int size) {
            return new GroupRelateInfo[size];
        }
    };
    
    /**
     * Group details; isJoined is parceled as one byte, 1 when joined and 0 when not.
     */
    public static class Info implements Parcelable {
        public String  groupId;
        public String  createTime;
        public String  groupName;
        public String  groupDesc;
        public int     groupMemberCount;
        
        /*
         * 是否加入群组
         * true-加入群组
         * false-没有加入群组
         * */
        public boolean isJoined;
        
        public Info() {
        }
    
        /**
         * A member count of 0, which is also the default of a new Info, marks the info as not
         * valid. Any nonzero count, even a negative one, passes.
         */
        public boolean isGroupInfoValid() {
            return groupMemberCount != 0;
        }
    
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupId);
            dest.writeString(this.createTime);
            dest.writeString(this.groupName);
            dest.writeString(this.groupDesc);
            dest.writeInt(this.groupMemberCount);
            dest.writeByte(this.isJoined ? (byte) 1 : (byte) 0);
        }
        
        /**
         * Reads the four strings, then the count, then the joined byte, mirroring writeToParcel
         * exactly.
         */
        protected Info(Parcel in) {
            this.groupId = in.readString();
            this.createTime = in.readString();
            this.groupName = in.readString();
            this.groupDesc = in.readString();
            this.groupMemberCount = in.readInt();
            this.isJoined = in.readByte() != 0;
        }
        
        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }
            
            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }
}
