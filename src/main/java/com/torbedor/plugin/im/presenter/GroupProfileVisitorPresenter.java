/*
 * Presents a group's profile to a viewer who may not be a member yet, and lets them join.
 * `joinGroup` runs the SDK join call on `ThreadPool` and hands each result back to the UI thread
 * through `PluginRely.runOnUiThread`. The success path and one error code both open the group chat
 * and then close this screen. `checkMembership` sets the shared `groupMember` flag from a worker
 * thread, checking the local group list first and the server list second. It then asks the view to
 * refresh its join status, and the view reads the flag through `isGroupMember`.
 */
package com.torbedor.plugin.im.presenter;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.ui.GroupProfileVisitorFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.List;

public class GroupProfileVisitorPresenter extends GroupPresenter<GroupProfileVisitorFragment> {

    /**
     * Starts false and is only ever set to true, from the `checkMembership` worker, when a group
     * with this id is found.
     */
    private boolean groupMember;

    public GroupProfileVisitorPresenter(GroupProfileVisitorFragment view) {
        super(view);
    }

    public boolean isGroupMember() {
        return groupMember;
    }

    public void joinGroup() {
        // The network check runs before the progress dialog is shown, so an offline tap only
        // toasts and leaves no dialog open.
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.im_net_error);
            return;
        }
        PluginRely.showProgressDialog("");
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking SDK call, which is why the whole method body runs on `ThreadPool`
                    // rather than the UI thread.
                    EMClient.getInstance().groupManager().joinGroup(getGroupId());
                    // The helper is told about the new member before any UI work, while still on
                    // the worker thread.
                    GroupHelper.getInstance().groupUserAdded(getGroupId());
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached while the join was in flight, so
                            // all UI work is skipped in that case.
                            if (isViewAttached()) {
                                PluginRely.hideProgressDialog();
                                PluginRely.showToast(R.string.im_joingroup_success);
                                // Any messages stored earlier for this group are cleared so the
                                // chat opens with just the tip message saved below.
                                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getGroupId(), EMConversation.EMConversationType.GroupChat, true);
                                if (conversation != null) {
                                    conversation.clearAllMessages();
                                }
                                IMClient.getInstance().getChatManager().saveTipMessage(ResourceUtil.getString(R.string.im_new_group), getGroupId());
                                ImHelper.jumpChat(getGroupId(), 2);
                                // Closing this screen is delayed by 1000 ms after starting the
                                // chat, and runs on the view's own handler.
                                getView().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().finish();
                                    }
                                }, 1000);
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    LOG.e(e);
                    if (e.getErrorCode() == 601) {
                        try {
                            // Error 601: fetch the group from the server and open its chat
                            EMClient.getInstance().groupManager().getGroupFromServer(getGroupId());
                            PluginRely.hideProgressDialog();
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImHelper.jumpChat(getGroupId(), 2);
                                    getView().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getView().finish();
                                        }
                                    }, 1000);
                                }
                            });
                        } catch (HyphenateException e2) {
                            LOG.e(e2);
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PluginRely.hideProgressDialog();
                                    PluginRely.showToast(R.string.im_net_error);
                                }
                            });
                        }
                    } else {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    PluginRely.hideProgressDialog();
                                    if (e.getErrorCode() == 600) {
                                        PluginRely.showToast(R.string.im_join_group_not_exist);
                                    } else if (e.getErrorCode() == 604) {
                                        PluginRely.showToast(R.string.im_join_group_pip_denied);
                                    } else if (e.getErrorCode() == 603) {
                                        PluginRely.showToast(R.string.im_join_group_invalid_userid);
                                    } else {
                                        PluginRely.showToast(R.string.im_net_error);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Calls the base check first, then looks for this group id off the UI thread. Reading the
     * SDK's local list first avoids a server round trip when the group is already known.
     */
    @Override
    protected void checkMembership() {
        super.checkMembership();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EMGroup> allGroups = EMClient.getInstance().groupManager().getAllGroups();
                    if (allGroups != null && allGroups.size() > 0) {
                        for (EMGroup group : allGroups) {
                            if (TextUtils.equals(group.getGroupId(), getGroupId())) {
                                // Written on the worker thread and read later on the UI thread,
                                // through `isGroupMember` from `updateJoinStatus`.
                                groupMember = true;
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            getView().updateJoinStatus();
                                        }
                                    }
                                });
                                // Returning here skips the server lookup once the local list has
                                // proved membership.
                                return;
                            }
                        }
                    }
                    // Only reached when the local list is empty or lacks this id; a server failure
                    // is logged and the flag stays unchanged.
                    List<EMGroup> groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    if (groups != null && groups.size() > 0) {
                        for (EMGroup groupFromServer : groups) {
                            if (TextUtils.equals(groupFromServer.getGroupId(), getGroupId())) {
                                groupMember = true;
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            getView().updateJoinStatus();
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                } catch (HyphenateException e) {
                    LOG.e(e);
                }
            }
        });
    }

    /**
     * Fixed to true for this presenter, unlike other users of `GroupPresenter`.
     */
    @Override
    public boolean isVisitor() {
        return true;
    }
}
