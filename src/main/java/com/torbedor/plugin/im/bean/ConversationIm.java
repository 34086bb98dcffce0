/*
 * Wraps an SDK conversation as a list row, with a numeric item id derived from the conversation
 * id.
 */
package com.torbedor.plugin.im.bean;

import com.hyphenate.chat.EMConversation;

public class ConversationIm implements IHolderBean {
    public EMConversation mConversation;
    public long           mItemId;
    
    public static ConversationIm wrap(EMConversation conversation) {
        ConversationIm conversationIm = new ConversationIm();
        conversationIm.mConversation = conversation;
        // String hashCode is an int widened to long, so the same conversation id always yields the
        // same item id.
        conversationIm.mItemId = conversation.conversationId().hashCode();
        return conversationIm;
    }
    
    @Override
    public int getViewType() {
        return ITEM_TYPE_CONVERSATION_IM;
    }
}
