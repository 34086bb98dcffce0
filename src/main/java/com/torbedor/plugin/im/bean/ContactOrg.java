/*
 * Row model for the organization entry of the contact list: a name, a group count, a group limit
 * and a name-set flag, all parceled in that order.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactOrg extends AbsContact {
    
    /**
     * Zero is also the default of isSetName, so a newly built ContactOrg holds the unset value
     * until a field is assigned.
     */
    public static final int STATUS_UNSET = 0;
    
    /**已设置企业名称*/
    public static final int STATUS_SET = 1;
    
    /**企业名称*/
    public String name;
    
    /**群组数量*/
    public int count;
    
    /**群组数量限制*/
    public int groupLimit;
    
    /**是否设置企业名称*/
    public int isSetName;
    
    
    /**
     * Lets the list pick the organization holder for this row.
     */
    @Override
    public int getViewType() {
        return ITEM_TYPE_CONTACT_ORG;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // count and groupLimit are plain ints, and nothing here checks that count stays within
        // groupLimit.
        dest.writeInt(this.count);
        dest.writeInt(this.groupLimit);
        dest.writeInt(this.isSetName);
    }
    
    public ContactOrg() {
    }
    
    /**
     * Must read name, count, groupLimit and isSetName in exactly the order writeToParcel writes
     * them, because Parcel slots are positional and carry no keys.
     */
    protected ContactOrg(Parcel in) {
        this.name = in.readString();
        this.count = in.readInt();
        this.groupLimit = in.readInt();
        this.isSetName = in.readInt();
    }
    
    public static final Parcelable.Creator<ContactOrg> CREATOR = new Parcelable.Creator<ContactOrg>() {
        @Override
        public ContactOrg createFromParcel(Parcel source) {
            return new ContactOrg(source);
        }
        
        @Override
        public ContactOrg[] newArray(int size) {
            return new ContactOrg[size];
        }
    };
}
