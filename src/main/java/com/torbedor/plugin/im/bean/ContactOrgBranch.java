/*
 * Tree node for an organization branch: id, name, parent id, member count, an active flag and
 * nested child branches. It is parceled recursively, so a whole subtree travels in one Parcel.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactOrgBranch extends AbsContact {
    public int     id;
    public String  name;
    public int     parent_id;
    public int     count;
    public boolean active;
    /**
     * Children are this same type, so writeTypedList and createTypedArrayList recurse through the
     * whole subtree. A null list is written as a marker and read back as null.
     */
    public List<ContactOrgBranch> children;
    
    @Override
    public int getViewType() {
        return ITEM_TYPE_CONTACT_ORG_BRANCH;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.parent_id);
        dest.writeInt(this.count);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.children);
    }
    
    public ContactOrgBranch() {
    }
    
    protected ContactOrgBranch(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parent_id = in.readInt();
        this.count = in.readInt();
        this.active = in.readByte() != 0;
        this.children = in.createTypedArrayList(ContactOrgBranch.CREATOR);
    }
    
    public static final Parcelable.Creator<ContactOrgBranch> CREATOR = new Parcelable.Creator<ContactOrgBranch>() {
        @Override
        public ContactOrgBranch createFromParcel(Parcel source) {
            return new ContactOrgBranch(source);
        }
        
        @Override
        public ContactOrgBranch[] newArray(int size) {
            return new ContactOrgBranch[size];
        }
    };
}
