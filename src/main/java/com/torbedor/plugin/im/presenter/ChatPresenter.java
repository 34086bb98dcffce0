/*
 * Drives one chat screen, either a one-to-one chat or a group chat. onCreate reads the "id" and
 * "type" arguments, starts loading the peer's profile or the group and its name, and creates the
 * message listener. onResume registers that listener and onPause removes it, so incoming messages
 * are handled only while the screen is visible. loadPageData opens the conversation and must run
 * before loadMore, resend or any other path that uses the conversation field. The title comes from
 * the peer profile, the SDK group or the fetched group name, and each async callback refreshes the
 * title only while the view is attached.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.ChatMessageListener;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.ui.ChatFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImMessageUtil;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatPresenter extends FragmentPresenter<ChatFragment> {
    /**
     * Starts true so the first loadMore reads from the database. It turns false once a page comes
     * back shorter than requested.
     */
    private boolean hasMore = true;
    /**
     * Blocks a second loadMore from starting while one is running. It is set and cleared within
     * the same call because the database read is synchronous.
     */
    private boolean loadingMore;
    /**
     * Raw "id" argument. For single chats getToChatUsername converts it with
     * ImHelper.getImUserName; for groups it is used unchanged.
     */
    private String chatId;
    /**
     * A value of 1 means a single chat and any other value means a group. It stays 0, and so is
     * treated as a group, when no arguments bundle is present.
     */
    private int chatType;
    private MessageListener messageListener;
    /**
     * Local SDK copy of the group, read in onCreate and replaced in syncGroupInfo. A null value is
     * what isGroupInvalid reports.
     */
    private EMGroup group;
    /**
     * Name fetched through GroupHelper. getTitle uses it when the SDK group name cannot be shown.
     */
    private String groupName;
    private ContactOrgUser singleUser;
    /**
     * Package-private so MessageListener and DialogItemClickListener can mark or remove messages.
     * It stays null until loadPageData runs.
     */
    EMConversation conversation;
    /**
     * Unread count captured just before loadPageData marks everything read. The listener adds one
     * for each matching message that arrives while the screen is open.
     */
    private int unreadCount;

    public ChatPresenter(ChatFragment view) {
        super(view);
    }

    /**
     * Does nothing for single chats. On success it stores the name and retitles only if the view
     * is attached; failures are ignored, so the title keeps its previous value.
     */
    private void loadGroupName() {
        if (isSingleChat()) return;
        GroupHelper.getInstance().getGroupName(getToChatUsername(), new IRequestCallback<String>() {
            @Override
            public void onSuccess(String result, boolean fromCache) {
                if (isViewAttached()) {
                    groupName = result;
                    getView().setTitle(getTitle());
                }
            }

            @Override
            public void onFailed(NetException exception) {
            }
        });
    }

    public int getChatType() {
        return chatType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberCount() {
        return group == null ? 0 : group.getMemberCount();
    }

    public EMMessage.ChatType getMsgChatType() {
        // Uses the same rule as isSingleChat: type 1 maps to Chat, and every other value maps to
        // GroupChat.
        return chatType == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat;
    }

    public ContactOrgUser getSingleUserInfo() {
        return singleUser;
    }

    /**
     * Single chat: the non-empty nickname, otherwise the user name derived from chatId. Group: the
     * SDK name unless the group is null or its name equals the fixed marker string, then the
     * fetched groupName, then the default string resource.
     */
    public String getTitle() {
        if (isSingleChat()) {
            if (singleUser != null && !TextUtils.isEmpty(singleUser.nickName))
                return singleUser.nickName;
            else return ImHelper.getUserName(chatId);
        } else {
            if (group != null && !"$#zyjx_%group_name%_zyjx#$".equals(group.getGroupName()))
                return group.getGroupName();
            if (TextUtils.isEmpty(groupName)) {
                return ResourceUtil.getString(R.string.group_name_default);
            } else {
                return groupName;
            }
        }
    }

    public String getToChatUsername() {
        // This key is used to look up both the conversation and the group.
        return isSingleChat() ? ImHelper.getImUserName(chatId) : chatId;
    }

    public int getUnreadMsgCount() {
        return unreadCount;
    }

    public boolean isGroupInvalid() {
        return group == null;
    }

    public boolean isOwner() {
        // Always false for single chats, even if a group object happens to be set.
        return group != null && !isSingleChat() && ImHelper.isMyself(group.getOwner());
    }

    public boolean isSingleChat() {
        return getChatType() == 1;
    }

    /**
     * Reads the 30 messages older than the oldest one in memory, passing "" when the conversation
     * is empty. An exception, a null or empty result, or a short page ends paging. Example: 45
     * older messages give 30 on the first call with hasMore still true, then 15 on the second call
     * with hasMore false.
     */
    public void loadMore() {
        if (!loadingMore && hasMore) {
            loadingMore = true;
            List<EMMessage> moreMsgs = null;
            try {
                moreMsgs = conversation.loadMoreMsgFromDB(conversation.getAllMessages().size() == 0 ? "" : conversation.getAllMessages().get(0).getMsgId(), 30);
            } catch (Exception e) {
                LOG.e(e);
            }
            if (moreMsgs != null && moreMsgs.size() > 0) {
                if (moreMsgs.size() != 30) {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            loadingMore = false;
        }
        // The view is notified even when the guard skipped the load, so it can always settle its
        // loading state.
        getView().onDataDown(true, hasMore);
    }

    /**
     * Opens the conversation, creating it if absent, and then makes sure at least max(unread, 30)
     * messages are in memory. Example: 50 unread, 10 in memory, 200 in total gives pageSize 50 and
     * asks for 40 more; fewer than 40 returned sets hasMore false. If memory already holds
     * pageSize messages or every stored message, nothing is read and hasMore keeps its previous
     * value.
     */
    public void loadPageData() {
        EMChatManager chatManager = EMClient.getInstance().chatManager();
        conversation = chatManager.getConversation(getToChatUsername(), ImMessageUtil.getConversationType(getChatType()), true);
        // Must be read before markAllMessagesAsRead, which clears the unread state.
        unreadCount = conversation.getUnreadMsgCount();
        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();
        int messageCount = msgs != null ? msgs.size() : 0;

        int pageSize = Math.max(unreadCount, 30);
        if (messageCount < conversation.getAllMsgCount() && messageCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            // A null msgId, used when memory is empty, starts the read at the newest stored
            // message.
            List<EMMessage> lastMsgs = conversation.loadMoreMsgFromDB(msgId, pageSize - messageCount);
            if (lastMsgs == null || lastMsgs.size() < pageSize - messageCount)
                hasMore = false;
            else
                hasMore = true;
        }
        getView().updateUnreadTip(unreadCount);
        getView().onDataDown(false, hasMore);
    }

    public void notifyDataChanged() {
        if (isViewAttached()) getView().notifyDataSetChanged();
    }

    /**
     * Static, and holds the presenter only through a weak reference, so the listener registered
     * with the SDK does not keep the presenter reachable.
     */
    private static class MessageListener extends ChatMessageListener {
        private WeakReference<ChatPresenter> presenterRef;

        MessageListener(ChatPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            super.onMessageReceived(messages);
            // Skips the whole batch once the presenter is collected or its view is detached.
            if (presenterRef != null && presenterRef.get() != null && presenterRef.get().isViewAttached()) {
                for (EMMessage message : messages) {
                    String username = null;
                    // group message
                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        username = message.getTo();
                    } else {
                        // single chat message
                        username = message.getFrom();
                    }
                    // Matches if the derived name, the recipient or the conversation id equals the
                    // current chat key, ignoring case.
                    if (username.equalsIgnoreCase(presenterRef.get().getToChatUsername())
                            || message.getTo().equalsIgnoreCase(presenterRef.get().getToChatUsername())
                            || message.conversationId().equalsIgnoreCase(presenterRef.get().getToChatUsername())) {
                        presenterRef.get().getView().refreshSelectLastIfNeeded(false);
                        // mark this message as read
                        presenterRef.get().conversation.markMessageAsRead(message.getMsgId());
                        // Increments by one for each matching message, so getUnreadMsgCount also
                        // counts messages that arrived while the screen was open.
                        presenterRef.get().unreadCount++;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults "" and 1 only apply when a bundle exists; without one, chatId stays null.
        Bundle data = getView().getArguments();
        if (data != null) {
            chatId = data.getString("id", "");
            chatType = data.getInt("type", 1);
        }
        // Single chats look up the profile by user name. Groups read the locally cached group,
        // which may be null, and then fetch its name.
        if (1 == chatType) {
            ContactUserManager.getInstance().getUserInfo(ImHelper.getUserName(chatId), new IRequestCallback<ContactOrgUser>() {
                @Override
                public void onSuccess(ContactOrgUser result, boolean fromCache) {
                    if (isViewAttached()) {
                        singleUser = result;
                        getView().setTitle(getTitle());
                    }
                }

                @Override
                public void onFailed(NetException exception) {
                }
            });
        } else {
            group = EMClient.getInstance().groupManager().getGroup(getToChatUsername());
            loadGroupName();
        }
        // Created here but registered only in onResume and unregistered in onPause.
        messageListener = new MessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group name is fetched again on every resume.
        loadGroupName();
        // add message listener
        IMClient.getInstance().getChatManager().addMessageListener(messageListener);
    }

    /**
     * Resets the status to CREATE and reapplies this screen's chat type before sending the same
     * message object again. A view refresh is optional.
     */
    public void resend(EMMessage message, boolean refresh) {
        message.setStatus(EMMessage.Status.CREATE);
        message.setChatType(getMsgChatType());
        IMClient.getInstance().getChatManager().sendMessage(message);
        if (refresh) {
            getView().refresh();
        }
    }

    public void selectLast() {
        if (isViewAttached()) getView().selectLast();
    }

    public void selectUnreadPosition() {
        getView().selectUnreadPosition();
    }

    /**
     * Returns true for single chats, and for group chats whose id appears among the groups held
     * locally by the SDK.
     */
    public boolean showMore() {
        boolean isCommunity = false;
        if (!isSingleChat()) {
            List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
            if (groups != null && groups.size() > 0) {
                for (EMGroup group : groups) {
                    if (group.getGroupId().equals(getToChatUsername())) {
                        isCommunity = true;
                    }
                }
            }
        }
        return isSingleChat() || isCommunity;
    }

    public void showMsgOperation(final EMMessage message, final View anchorView) {
        getView().hideKeyboard();
        // The menu is built 300 ms after the keyboard hide request, on the view's handler,
        // anchored to anchorView.
        getView().getHandler().postDelayed(new ShowDialogRunnable(this, message, anchorView), 300);
    }

    public void syncGroupInfo() {
        if (!isSingleChat()) {
            // The member count is captured before the request so the callback can compare it with
            // the server's count.
            final int oldMemberCount = this.group == null ? 0 : this.group.getMemberCount();
            GroupHelper.getInstance().getGroupFromServer(getToChatUsername(), new IRequestCallback<EMGroup>() {

                @Override
                public void onFailed(NetException exception) {
                    LOG.e(exception);
                }

                @Override
                public void onSuccess(final EMGroup result, boolean fromCache) {
                    // If there is no local group, the server result is dropped.
                    if (isGroupInvalid()) return;
                    // When the member count changed and the local name is the marker string,
                    // GroupHelper is told the membership changed and the name is fetched again.
                    // Either outcome stores the new group and retitles. Otherwise the group is
                    // simply replaced.
                    if (result.getMemberCount() != oldMemberCount && "$#zyjx_%group_name%_zyjx#$".equals(group.getGroupName())) {
                        GroupHelper.getInstance().groupUserRemoved(getToChatUsername());
                        GroupHelper.getInstance().getGroupName(getToChatUsername(), new IRequestCallback<String>() {
                            @Override
                            public void onFailed(NetException exception) {
                                group = result;
                                if (isViewAttached()) {
                                    getView().setTitle(getTitle());
                                }
                            }

                            @Override
                            public void onSuccess(String name, boolean fromCache) {
                                group = result;
                                groupName = name;
                                if (isViewAttached()) {
                                    getView().setTitle(getTitle());
                                }
                            }
                        });
                    } else {
                        group = result;
                        if (isViewAttached()) getView().setTitle(getTitle());
                    }
                }
            }, false);
        }
    }
}
