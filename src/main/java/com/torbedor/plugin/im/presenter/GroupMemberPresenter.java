/*
 * Drives a group member list screen, either for viewing members or, when its arguments carry type
 * 4, for selecting them. onCreate resolves the group from the SDK's local cache or from
 * GroupHelper's public groups, and it must run before any getter that reads group. refresh hands
 * loading to MemberFetchTask, whose callbacks fill memberIds and userList and then update the view
 * on the UI thread. removeUser removes the users chosen in SelectedUserManager from the group on a
 * worker thread, then clears the selection and closes the screen.
 */
package com.torbedor.plugin.im.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.ui.GroupMemberListFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPresenter extends UserSelectPresenter<GroupMemberListFragment> {

    /**
     * MemberFetchTask fills this with every member id, owner first.
     */
    List<String> memberIds = new ArrayList<>();
    String groupId;
    EMGroup group;
    /**
     * Profiles shown by the view; MemberInfoCallback or onRestore replace the whole list, and
     * removeUser prunes entries from it.
     */
    List<ContactOrgUser> userList = new ArrayList<>();
    private boolean selectMode;
    private boolean owned;

    public GroupMemberPresenter(GroupMemberListFragment view) {
        super(view);
    }

    @Override
    public void countSelectedUser() {
        // A change in the selection count redraws only the bottom bar, not the whole list.
        getView().updateBottomView();
    }

    @Override
    public void notifySelectUserChanged() {
        getView().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle sourceBundle = getView().getArguments();
        // Without arguments, groupId stays null and select mode stays off.
        if (sourceBundle != null) {
            groupId = sourceBundle.getString("id", "");
            // Type defaults to 3, so only an explicit 4 turns on select mode.
            final int type = sourceBundle.getInt("type", 3);
            selectMode = type == 4;
        }

        // The locally known group is tried first; a group not found there is taken from
        // GroupHelper's public group list.
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        if (group == null) {
            group = GroupHelper.getInstance().getPublicGroup(groupId);
        }
        owned = ImHelper.isMyself(group.getOwner());

        // A null bundle means a fresh start, so any stale selection is cleared; after a state
        // restore the earlier selection is kept.
        if (null == bundle) {
            if (selectMode) {
                SelectedUserManager.getInstance().reset();
            }
        }
    }

    public int getMemberCount() {
        return group.getMemberCount();
    }

    public List<String> getMemberList() {
        return group.getMembers();
    }

    public String getOwner() {
        return group.getOwner();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isOwner() {
        return owned;
    }

    public String getGroupId() {
        return groupId;
    }

    public void onRestore(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // Restores the list saved under "saveData" and shows it at once, without fetching.
            userList = savedInstanceState.getParcelableArrayList("saveData");
            getView().showSuccess();
            getView().updateContent();
        }
    }

    public void refresh(boolean isLoadMore) {
        if (!PluginRely.isNetInvalid()) {
            ThreadPool.submit(new MemberFetchTask(this, isLoadMore));
        } else {
            // With no network, a first load shows the error view, while a load-more stays silent.
            if (!isLoadMore)
                getView().showError();
        }
    }

    public void removeUser() {
        if (!PluginRely.isNetInvalid()) {
            PluginRely.showProgressDialog("");
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Selected names go through ImHelper.getImUserName for the SDK call and
                        // through getUserName to build the lookup key for userList.
                        final List<String> users = SelectedUserManager.getInstance().getSelectedUsersName();
                        final int num = users.size();
                        if (users.size() > 0) {
                            // startManageGroupUser and endManageGroupUser bracket the removals;
                            // the catch block also calls end, so the bracket closes when a removal
                            // throws.
                            IMClient.getInstance().startManageGroupUser(getGroupId());
                            for (String u : users) {
                                EMClient.getInstance().groupManager().removeUserFromGroup(getGroupId(), ImHelper.getImUserName(u));
                                // Only userName is set, so the remove finds an entry only if
                                // ContactOrgUser equality matches on that field.
                                ContactOrgUser temp = new ContactOrgUser();
                                temp.userName = ImHelper.getUserName(u);
                                userList.remove(temp);
                            }
                            IMClient.getInstance().endManageGroupUser(getGroupId());
                        }
                        // This runs even when nothing was selected, so the success path is taken
                        // with num equal to 0.
                        GroupHelper.getInstance().groupUserRemoved(getGroupId());
                        SelectedUserManager.getInstance().reset();
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have closed during the network calls; in that
                                // case the dialog, result and toast are all skipped.
                                if (!isViewAttached()) return;
                                PluginRely.hideProgressDialog();
                                // Reports RESULT_OK to the opener before finishing, and the toast
                                // shows num, for example 3 when three users were removed.
                                getView().setResult(Activity.RESULT_OK);
                                PluginRely.showToast(ResourceUtil.getString(R.string.tip_remove_success, num));
                                getView().finish();
                            }
                        });
                    } catch (Exception ex) {
                        IMClient.getInstance().endManageGroupUser(getGroupId());
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) return;
                                PluginRely.hideProgressDialog();
                                PluginRely.showToast(R.string.network_general_error);
                            }
                        });
                    }
                }
            });
        } else {
            // Offline, nothing is sent and no progress dialog is shown.
            PluginRely.showToast(R.string.network_general_error);
        }
    }

    public List<ContactOrgUser> getUserList() {
        return userList;
    }
}
