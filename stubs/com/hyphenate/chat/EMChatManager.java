// Chat service replacement (stands in for the Hyphenate SDK): the signed-in user's messages and conversations.
package com.hyphenate.chat;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private String user() {
        return client.getCurrentUser();
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void dispatchReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /**
     * Only builds the conversation map and then drops it, whereas the SDK's loadAllConversations
     * reads the conversations from its local database into memory.
     */
    public void loadAllConversations() {
        getAllConversations();
    }

    /** Every conversation of the signed-in user that holds messages or was opened. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new HashMap<>();
        if (user() == null) {
            return all;
        }
        for (Map.Entry<String, List<EMMessage>> entry : ChatServer.store(user()).entrySet()) {
            all.put(entry.getKey(), getConversation(entry.getKey(), typeOf(entry.getKey(), entry.getValue()), true));
        }
        return all;
    }

    /** A group's conversation, or one whose messages are group messages, is a group chat. */
    private static EMConversation.EMConversationType typeOf(String id, List<EMMessage> messages) {
        return ChatServer.groups.containsKey(id)
                || (!messages.isEmpty() && messages.get(0).getChatType() == EMMessage.ChatType.GroupChat)
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    /** The conversation if the user has one. */
    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && user() != null && ChatServer.store(user()).containsKey(id)) {
                return getConversation(id, typeOf(id, ChatServer.messages(user(), id)), false);
            }
            return conversation;
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && user() != null
                    && (createIfNotExists || ChatServer.store(user()).containsKey(id))) {
                conversation = new EMConversation(user(), id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * deleteMessages is ignored: whenever a user is signed in, the stored messages of the
     * conversation are removed, whereas the SDK keeps them when the flag is false.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (conversations) {
            conversations.remove(id);
        }
        if (user() == null) {
            return false;
        }
        synchronized (ChatServer.class) {
            boolean removed = ChatServer.store(user()).remove(id) != null;
            ChatServer.save(user());
            return removed;
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Keeps a message locally without sending it. */
    public void saveMessage(EMMessage message) {
        if (message.from == null) {
            message.from = user();
        }
        ChatServer.keep(user(), message);
    }

    /** Keeps the message, then delivers it; its status callback hears the result on the main thread. */
    public void sendMessage(EMMessage message) {
        message.from = user();
        message.msgTime = System.currentTimeMillis();
        message.status = EMMessage.Status.INPROGRESS;
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation == null || conversation.getMessage(message.getMsgId()) == null) {
            ChatServer.keep(user(), message);
        }
        main.post(() -> {
            EMCallBack callback = message.statusCallback;
            try {
                if (!client.isConnected()) {
                    throw new HyphenateException(ChatServer.SERVER_NOT_REACHABLE, "not connected");
                }
                ChatServer.deliver(message);
                message.status = EMMessage.Status.SUCCESS;
                message.progress = 100;
                ChatServer.save(user());
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (HyphenateException e) {
                message.status = EMMessage.Status.FAIL;
                ChatServer.save(user());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                }
            }
        });
    }

    /** Fetches a received picture from where the sender uploaded it into the thumbnail cache. */
    public void downloadThumbnail(EMMessage message) {
        // Nothing is downloaded here: the path of the remote URL is taken as a local file, which
        // becomes the thumbnail if it exists; the SDK fetches the thumbnail from the server.
        EMImageMessageBody image = (EMImageMessageBody) message.getBody();
        String remote = image.remoteUrl == null ? null : Uri.parse(image.remoteUrl).getPath();
        if (remote != null && new File(remote).isFile()) {
            image.thumbnailLocalUri = Uri.fromFile(new File(remote));
            image.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
        } else {
            image.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
        }
    }
}
