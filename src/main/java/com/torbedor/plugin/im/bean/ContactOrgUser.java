/*
 * Organization member row with user name, nick name, avatar, IM status and a selection flag,
 * parceled in that order. The initial letter is kept out of the Parcel and filled lazily through
 * ImMessageUtil on first read. Equality and hashing are both keyed on the user name.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.plugin.im.util.ImMessageUtil;
import com.torbedor.plugin.im.util.ImHelper;

public class ContactOrgUser extends AbsContact {
    
    /**
     * isActive compares imStatus to this single value, so any other status, including the default
     * 0, counts as not active.
     */
    private static final int CODE_ACTIVE = 1;
    
    public String  userName;
    public String  nickName;
    public String  avatar;
    public int     imStatus;
    public boolean isSelected;
    
    /**
     * Not parceled, so a restored copy starts with null and is filled again on the next
     * getInitialLetter call.
     */
    private String initialLetter;
    
    @Override
    public int getViewType() {
        return ITEM_TYPE_CONTACT_ORG_USER;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeInt(this.imStatus);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }
    
    public ContactOrgUser() {
    }
    
    protected ContactOrgUser(Parcel in) {
        this.userName = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.imStatus = in.readInt();
        this.isSelected = in.readByte() != 0;
    }
    
    /** 判断该帐号是否状态正常 */
    public boolean isActive() {
        return imStatus == CODE_ACTIVE;
    }
    
    public String getInitialLetter() {
        // While the field is still null, this object is handed to
        // ImMessageUtil.setUserInitialLetter and the field is returned afterwards. If it stays
        // null, the next call tries again.
        if (initialLetter == null) {
            ImMessageUtil.setUserInitialLetter(this);
        }
        return initialLetter;
    }
    
    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
    
    @Override
    public int hashCode() {
        // Upper-casing first makes names that differ only in letter case, such as "abc" and "ABC",
        // hash the same.
        return userName.toUpperCase().hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ContactOrgUser.class != o.getClass()) {
            return false;
        }
        
        ContactOrgUser that = (ContactOrgUser) o;
        // Name matching is delegated to ImHelper.isSameImUser. The exact class check above means
        // an instance of a subclass never compares equal.
        return ImHelper.isSameImUser(userName, that.userName);
    }
    
    public static final Creator<ContactOrgUser> CREATOR = new Creator<ContactOrgUser>() {
        @Override
        public ContactOrgUser createFromParcel(Parcel source) {
            return new ContactOrgUser(source);
        }
        
        @Override
        public ContactOrgUser[] newArray(int size) {
            return new ContactOrgUser[size];
        }
    };
}
