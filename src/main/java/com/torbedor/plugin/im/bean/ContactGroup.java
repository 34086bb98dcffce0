/*
 * A contact-list row that holds a drawable resource id and a title. It reports the my-group view
 * type and is parceled as the int followed by the string.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class ContactGroup extends AbsContact {
    
    @DrawableRes
    public int resId;
    public String title;
    
    @Override
    public int getViewType() {
        return ITEM_TYPE_CONTACT_MY_GROUP;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resId);
        dest.writeString(this.title);
    }
    
    public ContactGroup() {
    }
    
    /**
     * Reads the fields in the order writeToParcel wrote them: the int first, then the string.
     * Changing one order without the other shifts every value.
     */
    protected ContactGroup(Parcel in) {
        this.resId = in.readInt();
        this.title = in.readString();
    }
    
    public static final Parcelable.Creator<ContactGroup> CREATOR = new Parcelable.Creator<ContactGroup>() {
        @Override
        public ContactGroup createFromParcel(Parcel source) {
            return new ContactGroup(source);
        }
        
        @Override
        public ContactGroup[] newArray(int size) {
            return new ContactGroup[size];
        }
    };
}
