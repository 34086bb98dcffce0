/*
 * Pairs an SDK chat message with a flag saying whether a timestamp shows above it. The view type
 * is derived from the message through ImHelper, and wrap sets the flag by looking at the previous
 * message.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.plugin.im.util.ImHelper;

public class MessageWrap implements IHolderBean, Parcelable {
    
    public boolean   showTime;
    public EMMessage message;
    
    @Override
    public int getViewType() {
        return ImHelper.getChatItemType(message);
    }
    
    /**
     * showTime is true when there is no previous message, when the previous message's msgType
     * attribute is "tip", or when ImHelper.showTimeStamp accepts the gap between the two times.
     * Short-circuiting keeps previous.getMsgTime from running when previous is null.
     */
    public static MessageWrap wrap(EMMessage message, EMMessage previous) {
        MessageWrap chatMessage = new MessageWrap();
        chatMessage.message = message;
        String type = "";
        try {
            if (previous != null) {
                type = previous.getStringAttribute("msgType");
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        chatMessage.showTime =
                previous == null || "tip".equals(type) ||
                        ImHelper.showTimeStamp(message.getMsgTime(), previous.getMsgTime());
        return chatMessage;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message is parceled with its class name and read back with EMMessage's class loader.
        dest.writeParcelable(this.message, flags);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
    }
    
    public MessageWrap() {
    }
    
    protected MessageWrap(Parcel in) {
        this.message = in.readParcelable(EMMessage.class.getClassLoader());
        this.showTime = in.readByte() != 0;
    }
    
    public static final Parcelable.Creator<MessageWrap> CREATOR = new Parcelable.Creator<MessageWrap>() {
        @Override
        public MessageWrap createFromParcel(Parcel source) {
            return new MessageWrap(source);
        }
        
        @Override
        public MessageWrap[] newArray(int size) {
            return new MessageWrap[size];
        }
    };
}
