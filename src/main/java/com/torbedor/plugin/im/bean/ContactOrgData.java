/*
 * Container for an organization response: company info plus the top-level branch list, parceled as
 * the company object first and then the branch list.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactOrgData implements Parcelable {
    public ContactOrg              companyInfo;
    public List<ContactOrgBranch> items;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.companyInfo, flags);
        dest.writeTypedList(this.items);
    }
    
    public ContactOrgData() {
    }
    
    protected ContactOrgData(Parcel in) {
        // readParcelable needs a class loader because writeParcelable records the concrete class
        // name. A null companyInfo is written as null and comes back as null.
        this.companyInfo = in.readParcelable(ContactOrg.class.getClassLoader());
        this.items = in.createTypedArrayList(ContactOrgBranch.CREATOR);
    }
    
    public static final Parcelable.Creator<ContactOrgData> CREATOR = new Parcelable.Creator<ContactOrgData>() {
        @Override
        public ContactOrgData createFromParcel(Parcel source) {
            return new ContactOrgData(source);
        }
        
        @Override
        public ContactOrgData[] newArray(int size) {
            return new ContactOrgData[size];
        }
    };
}
