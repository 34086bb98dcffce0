// Chat service replacement (stands in for the Hyphenate SDK): one conversation of the signed-in user.
// Its messages live in the server state (ChatServer); the newest ones are "in memory" and older ones
// are loaded page by page, as with the SDK's local database.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat }

    private final String user;
    private final String id;
    private final EMConversationType type;
    /** Index of the oldest message loaded into memory. */
    private int loadedFrom;

    EMConversation(String user, String id, EMConversationType type) {
        this.user = user;
        this.id = id;
        this.type = type;
        loadedFrom = Math.max(0, messages().size() - 1);
    }

    private List<EMMessage> messages() {
        return ChatServer.messages(user, id);
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public List<EMMessage> getAllMessages() {
        synchronized (ChatServer.class) {
            List<EMMessage> all = messages();
            loadedFrom = Math.min(loadedFrom, all.size());
            return new ArrayList<>(all.subList(loadedFrom, all.size()));
        }
    }

    /** Loads up to pageSize messages older than startMsgId ("" means the newest) and returns them. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (ChatServer.class) {
            List<EMMessage> all = messages();
            int end = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                }
            }
            int start = Math.max(0, end - pageSize);
            loadedFrom = Math.min(loadedFrom, start);
            return new ArrayList<>(all.subList(start, end));
        }
    }

    public int getAllMsgCount() {
        return messages().size();
    }

    public EMMessage getLastMessage() {
        List<EMMessage> all = messages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    EMMessage getMessage(String msgId) {
        for (EMMessage message : messages()) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages()) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages()) {
            message.setUnread(false);
        }
        ChatServer.save(user);
    }

    public void markMessageAsRead(String msgId) {
        EMMessage message = getMessage(msgId);
        if (message != null) {
            message.setUnread(false);
            ChatServer.save(user);
        }
    }

    public void removeMessage(String msgId) {
        synchronized (ChatServer.class) {
            List<EMMessage> all = messages();
            EMMessage message = getMessage(msgId);
            if (message != null) {
                if (all.indexOf(message) < loadedFrom) {
                    loadedFrom--;
                }
                all.remove(message);
                ChatServer.save(user);
            }
        }
    }

    public void clearAllMessages() {
        synchronized (ChatServer.class) {
            messages().clear();
            loadedFrom = 0;
            ChatServer.save(user);
        }
    }
}
