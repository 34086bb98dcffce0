/*
 * Placeholder row shown when a list has no content, carrying a tip text, a jump description and a
 * tip image. Its view type and item id are both fixed constants.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmptyBean implements IHolderBean, Parcelable{
    private int mType;
    
    public String tip;
    public String jumpDesc;
    public int tipImage;
    
    public EmptyBean(String tip, String jumpDesc,int tipImage) {
        this.tip = tip;
        this.jumpDesc = jumpDesc;
        this.tipImage = tipImage;
    }
    
    public int getItemId() {
        // Hash of a constant string, so every EmptyBean shares one item id.
        return ADAPTER_STABLE_ID_EMPTY.hashCode();
    }
    
    @Override
    public int getViewType() {
        return ITEM_TYPE_EMPTY;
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
        dest.writeString(this.tip);
        dest.writeString(this.jumpDesc);
        dest.writeInt(this.tipImage);
    }
    
    /**
     * The Parcel holds only tip, jumpDesc and tipImage, in that order. mType is not written, so a
     * restored bean has it at 0.
     */
    protected EmptyBean(Parcel in) {
        this.tip = in.readString();
        this.jumpDesc = in.readString();
        this.tipImage = in.readInt();
    }
    
    public static final Parcelable.Creator<EmptyBean> CREATOR = new Parcelable.Creator<EmptyBean>() {
        @Override
        public EmptyBean createFromParcel(Parcel source) {
            return new EmptyBean(source);
        }
        
        @Override
        public EmptyBean[] newArray(int size) {
            return new EmptyBean[size];
        }
    };
}
