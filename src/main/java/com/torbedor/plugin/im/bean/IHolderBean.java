/*
 * Shared contract for list row models: each reports an int view type. The constants here name the
 * distinct type values and the strings hashed into stable adapter ids.
 */
package com.torbedor.plugin.im.bean;

public interface IHolderBean {
    /**
     * All type values here are distinct; 999 sits apart from the 7 to 24 range.
     */
    int ITEM_TYPE_UNIQUE            = 999;
    int ITEM_TYPE_CONVERSATION_SYS  = 7;
    int ITEM_TYPE_CONVERSATION_IM   = 11;
    

    int ITEM_TYPE_CONTACT_MY_GROUP  = 12;
    int ITEM_TYPE_CONTACT_ORG       = 13;
    int ITEM_TYPE_CONTACT_ORG_BRANCH= 14;
    int ITEM_TYPE_CONTACT_ORG_USER  = 15;
    
    int ITEM_TYPE_CHAT_SEND_TXT     = 16;
    int ITEM_TYPE_CHAT_SEND_IMG     = 17;
    int ITEM_TYPE_CHAT_SEND_BOOK    = 18;
    int ITEM_TYPE_CHAT_RECEIVE_TXT  = 19;
    int ITEM_TYPE_CHAT_RECEIVE_IMG  = 20;
    int ITEM_TYPE_CHAT_RECEIVE_BOOK = 21;
    int ITEM_TYPE_CHAT_TIP          = 22;
    int ITEM_TYPE_GROUP_SQUARE      = 23;
    int ITEM_TYPE_EMPTY             = 24;
    
    /**
     * ConversationSys and EmptyBean use the hashCode of these strings as item ids, so changing a
     * string changes those ids.
     */
    String ADAPTER_STABLE_ID_CONVERSATION_SYS = "ADAPTER_STABLE_ID_CONVERSATION_SYS";
    String ADAPTER_STABLE_ID_GROUP_SQUARE = "ADAPTER_STABLE_ID_GROUP_SQUARE";
    String ADAPTER_STABLE_ID_EMPTY = "ADAPTER_STABLE_ID_EMPTY";
    
    int getViewType();
}
