/*
 * One page of organization users: the user list plus its Page paging info, parceled with the list
 * first.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactOrgUserData implements Parcelable {
    public List<ContactOrgUser> data;
    public Page                 page;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
        dest.writeParcelable(this.page, flags);
    }
    
    public ContactOrgUserData() {
    }
    
    protected ContactOrgUserData(Parcel in) {
        // Uses ContactOrgUser.CREATOR directly, so list entries carry no class name. The Page
        // after it goes through readParcelable with Page's class loader, matching writeParcelable.
        this.data = in.createTypedArrayList(ContactOrgUser.CREATOR);
        this.page = in.readParcelable(Page.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<ContactOrgUserData> CREATOR = new Parcelable.Creator<ContactOrgUserData>() {
        @Override
        public ContactOrgUserData createFromParcel(Parcel source) {
            return new ContactOrgUserData(source);
        }
        
        @Override
        public ContactOrgUserData[] newArray(int size) {
            return new ContactOrgUserData[size];
        }
    };
}
