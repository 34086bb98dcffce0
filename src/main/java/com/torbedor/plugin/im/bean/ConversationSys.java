/*
 * Fixed system-type row in the conversation list holding a title, a description, the newest
 * message time, a drawable avatar and a loaded flag; its view type is set at run time. Its item id
 * is the hash of one of IHolderBean's stable id strings, chosen by that view type. The type is
 * parceled along with the other fields.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class ConversationSys implements IHolderBean, Parcelable {
    /**
     * The row type; it is parceled, so a restored entry binds the same holder.
     */
    private int  mType;
    public  String  title;
    public  String  desc;
    public  int     newestMsgTime  = -1;
    @DrawableRes
    public  int     avatar;
    public  boolean isLoaded       = false;
    
    /**
     * Leaves mType at 0, which matches no ITEM_TYPE constant, so until setViewType is called
     * getViewType returns 0 and getItemId returns -1.
     */
    public ConversationSys(String title, String desc, int newestMsgTime, int avatar) {
        this.title = title;
        this.desc = desc;
        this.newestMsgTime = newestMsgTime;
        this.avatar = avatar;
    }
    
    /**
     * Only the system-conversation and group-square types map to a stable id string. For example,
     * mType 23 returns the hash of ADAPTER_STABLE_ID_GROUP_SQUARE, and any other type falls
     * through to -1.
     */
    public int getItemId() {
        switch (mType) {
        case ITEM_TYPE_CONVERSATION_SYS:
            return ADAPTER_STABLE_ID_CONVERSATION_SYS.hashCode();
        case ITEM_TYPE_GROUP_SQUARE:
            return ADAPTER_STABLE_ID_GROUP_SQUARE.hashCode();
        default:
            break;
        }
        return -1;
    }
    
    @Override
    public int getViewType() {
        return mType;
    }
    
    public void setViewType(int type) {
        mType = type;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.newestMsgTime);
        dest.writeInt(this.avatar);
        dest.writeByte(this.isLoaded ? (byte) 1 : (byte) 0);
        // The type is written last, so the Parcel constructor must read it last as well.
        dest.writeInt(this.mType);
    }
    
    protected ConversationSys(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.newestMsgTime = in.readInt();
        this.avatar = in.readInt();
        this.isLoaded = in.readByte() != 0;
        this.mType = in.readInt();
    }
    
    public static final Parcelable.Creator<ConversationSys> CREATOR = new Parcelable.Creator<ConversationSys>() {
        @Override
        public ConversationSys createFromParcel(Parcel source) {
            return new ConversationSys(source);
        }
        
        @Override
        public ConversationSys[] newArray(int size) {
            return new ConversationSys[size];
        }
    };
}
