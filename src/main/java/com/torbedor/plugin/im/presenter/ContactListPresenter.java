/*
 * Drives a contact list screen that shows the organization tree, a joined-group entry and
 * department users, and lets the user pick members for a new or existing chat group. At top level
 * (no branch passed in) refresh starts the joined-group count and IM profile fetches in browse
 * mode, then the organization index request, whose success chains into the department user
 * request; below top level only the department users are fetched. refresh clears orgLoaded and
 * userLoaded and the callbacks set them again, and showContent renders only once the flags it
 * needs are set. Selections live in the shared SelectedUserManager, and group creation splits the
 * selected names into groups no larger than the server's group limit.
 */
package com.torbedor.plugin.im.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.module.idriver.im.bean.ImInfo;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactGroup;
import com.torbedor.plugin.im.bean.ContactOrg;
import com.torbedor.plugin.im.bean.ContactOrgBranch;
import com.torbedor.plugin.im.bean.ContactOrgData;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.ContactOrgUserData;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.ui.ContactListFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one list page; the Bundle arguments read in onCreate decide whether it is a
 * branch page or a selection page and which group is the target.
 */
public class ContactListPresenter extends UserSelectPresenter<ContactListFragment> {
    /**
     * Branch whose members this page lists; null means the top-level page, which is what
     * isTopLevel tests.
     */
    private ContactOrgBranch  orgBranch;
    /**
     * Organization index for the top level, holding company info and its top-level items; it stays
     * null on branch pages.
     */
    private ContactOrgData    orgData;
    /**
     * Users of the current department; load-more replaces only its page info, while the new rows
     * go straight to the view.
     */
    private ContactOrgUserData orgUserData;
    /**
     * Cached joined-group row, created lazily by buildJoinedGroupItem and restored from saved
     * state.
     */
    private ContactGroup      group;
    private boolean           selectMode   = false;
    /**
     * Target group for adding members; while it keeps this default value the selection is for a
     * new group, see isSelectForCreateGroup.
     */
    private String            groupId      = "invalid_group_id";
    /**
     * Existing members of the target group, taken from the arguments; they lower the selection
     * limit and are extended after a successful add.
     */
    private List<String>      groupMembers = null;
    private String            title;
    /**
     * Raw select-all flag; isSelectAllMode honours it only when a new group is being created.
     */
    private boolean           selectAll     = false;
    /**
     * Written by the background group fetch and read on the UI thread when the group row is built.
     */
    private int               joinedGroupCount = 0;
    /**
     * Both flags start true so showContent is not blocked before refresh runs; refresh sets them
     * false until the matching loads finish.
     */
    private boolean orgLoaded = true;
    private boolean userLoaded = true;

    public ContactListPresenter(ContactListFragment v) {
        super(v);
    }

    @Nullable
    private ContactGroup buildJoinedGroupItem() {
        if (group == null) {
            group = new ContactGroup();
            group.resId = R.drawable.file_resource_group;
        }
        List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
        joinedGroupCount = groups == null ? 0 : groups.size();
        group.title = ResourceUtil.getString(R.string.file_bus_group, joinedGroupCount);
        return group;
    }

    private ContactOrgBranch getOrgBranch() {
        return orgBranch;
    }

    private ContactOrgData getOrgData() {
        return orgData;
    }

    /**
     * Builds a JSON array with one identical group descriptor per requested group. For example,
     * number 2 gives two objects, each with groupName, desc and isPublic "0"; the name and
     * description are fixed literal strings sent as they are. Returns an empty string if building
     * the JSON fails.
     */
    private String buildGroupsJson(int number) {
        try {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < number; i++) {
                JSONObject jo = new JSONObject();
                jo.put("groupName", "$#zyjx_%group_name%_zyjx#$");
                jo.put("desc", "$#zyjx_%group_desc%_zyjx#$");
                jo.put("isPublic", "0");
                ja.put(jo);
            }
            return ja.toString();
        } catch (JSONException e) {
            LOG.e(e);
            return "";
        }
    }

    /**
     * Fetches the organization index; only top-level pages have one, so branch pages return at
     * once.
     */
    private void loadOrgData() {
        if (!isTopLevel()) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());
        NetHelper.getInstance().get(ImUrls.DEPARTMENT_INDEX_URL, new ErrorHandlingCallback<ContactOrgData>() {

            @Override
            public void onFailed(NetException e, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // Only a failure that did not come from the cache is shown as an error.
                if (!fromCache) {
                    getView().showError(e,false);
                }
            }

            @Override
            public void onSuccess(ContactOrgData result, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // Stores company-wide settings before users load: whether the current user has set
                // a nickname, and the per-group member limit that createGroup and
                // getSelectUserLimit read.
                orgData = result;
                ContactUserManager.getInstance().setIsCurUserSetNick(orgData.companyInfo.isSetName == ContactOrg.STATUS_SET);
                SelectedUserManager.getInstance().setGroupLimitUserCount(orgData.companyInfo.groupLimit);
                // Chains the top-level user load with department id -1. A cached index loads
                // cached users only (CACHE_ONLE), while a network index loads cache then network,
                // so the user request follows the source of the index.
                loadDepartmentUser(-1, false, fromCache ? NetProxy.CacheMode.CACHE_ONLE : NetProxy.CacheMode.CACHE_THEN_NET);
            }
        }, params);
    }

    /**
     * Refreshes the joined-group list from the server on a worker thread so the count on the group
     * row is current.
     */
    private void loadJoinedGroups() {
        if (!isTopLevel()) {
            // Branch pages have no group row, so this flag is set at once and showContent need not
            // wait for it.
            orgLoaded = true;
            return;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EMGroup> localGroups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    joinedGroupCount = localGroups == null ? 0 : localGroups.size();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                } finally {
                    // Set in finally so a server failure still lets the page render, with
                    // joinedGroupCount left unchanged.
                    orgLoaded = true;
                    // showContent touches the view, so it is posted to the UI thread and skipped
                    // once the view has detached.
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            showContent();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the current user's IM profile from the network only and stores it through
     * PluginRely; the title bar is refreshed whether the fetch succeeds or fails on the network.
     */
    private void loadImInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("imUser", PluginRely.getUserName());
        params.put("companyId", PluginRely.getUserCompanyId());
        NetHelper.getInstance().get(ImUrls.USER_INFO_URL, new ErrorHandlingCallback<ImInfo>() {
            @Override
            public void onFailed(NetException e, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                if (!fromCache) {
                    getView().updateTitleBar();
                }
            }

            @Override
            public void onSuccess(ImInfo result, boolean fromCache) {
                // The profile is stored before the attach check, so it is kept even when the page
                // has already closed.
                PluginRely.updateImInfo(result);
                if (!isViewAttached()) {
                    return;
                }
                getView().updateTitleBar();
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }

    private void showContent() {
        // Users are always required before rendering, but org loading is awaited only on a
        // top-level browse page. For example, on a top-level select page orgLoaded is ignored, so
        // the user result alone triggers rendering.
        if ((!orgLoaded && !isSelectMode() && isTopLevel()) || !userLoaded) {//有组织结构，需等orgLoaded回调之后一起刷新
            return;
        }
        getView().showView(false, getContactOrgUserData());
    }

    /**
     * Adds the given names to an existing group off the UI thread, then records them in
     * groupMembers, clears the shared selection and closes the page with RESULT_OK.
     */
    public void addGroupMember(final String groupId, final String[] names) {
        PluginRely.showProgressDialog("");
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // startManageGroupUser and endManageGroupUser bracket the SDK calls;
                    // endManageGroupUser runs on both the success path and the HyphenateException
                    // path.
                    IMClient.getInstance().startManageGroupUser(groupId);
                    if(names != null && names.length > 0) {
                        // add members in batches of at most 100
                        int length = names.length % 100 == 0 ? names.length / 100 : names.length / 100 + 1;
                        for (int i = 0; i < length; i++) {
                            // Worked example for 250 names: length is 3, and the batch sizes are
                            // 100, 100 and 50, copied from offsets 0, 100 and 200.
                            int realPageSize = names.length - (100 * i) > 100 ? 100 : names.length - 100 * i;
                            String[] subUsers = new String[realPageSize];
                            System.arraycopy(names, 100 * i, subUsers, 0, subUsers.length);
                            EMClient.getInstance().groupManager().addUsersToGroup(groupId, subUsers);
                        }
                    }
                    IMClient.getInstance().endManageGroupUser(groupId);
                    GroupHelper.getInstance().groupUserAdded(groupId);
                    groupMembers.addAll(Arrays.asList(names));
                    SelectedUserManager.getInstance().reset();
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            PluginRely.hideProgressDialog();
                            getView().getActivity().setResult(Activity.RESULT_OK);
                            // The success toast reports how many names were invited.
                            PluginRely.showToast(ResourceUtil.getString(R.string.file_bus_tip_invite_success, names.length));
                            getView().getActivity().finish();
                        }
                    });
                } catch (HyphenateException e) {
                    IMClient.getInstance().endManageGroupUser(groupId);
                    // Skips posting the error toast when the view is already gone; the check is
                    // repeated on the UI thread because the view may detach in between.
                    if(!isViewAttached()) {
                        return;
                    }
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            PluginRely.showToast(R.string.file_bus_error);
                            PluginRely.hideProgressDialog();
                        }
                    });
                    LOG.e(e);
                }
            }
        });
    }

    /**
     * Blocking version run by createGroup on its worker thread: adds the names in batches of 100,
     * then sends a tip message to the group naming the current user, and sends the tip even when
     * names is empty. A HyphenateException is logged and swallowed, so createGroup carries on with
     * the next group.
     */
    public void addGroupMemberSync(final String groupId, final String[] names) {
        // Called before the try block; endManageGroupUser follows on both the normal exit and the
        // caught exception.
        IMClient.getInstance().startManageGroupUser(groupId);
        try {
            if(names != null && names.length > 0) {
                // add members in batches of at most 100
                int length = names.length % 100 == 0 ? names.length / 100 : names.length / 100 + 1;
                for (int i = 0; i < length; i++) {
                    int realPageSize = names.length - (100 * i) > 100 ? 100 : names.length - 100 * i;
                    String[] subUsers = new String[realPageSize];
                    System.arraycopy(names, 100 * i, subUsers, 0, subUsers.length);
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, subUsers);
                }
                IMClient.getInstance().getChatManager().sendTipMessage(ResourceUtil.getString(R.string.file_bus_tip_invite, ImHelper.getNickName()), groupId);
            } else {
                IMClient.getInstance().getChatManager().sendTipMessage(ResourceUtil.getString(R.string.file_bus_tip_invite, ImHelper.getNickName()), groupId);
            }
            IMClient.getInstance().endManageGroupUser(groupId);
        } catch (HyphenateException e) {
            LOG.e(e);
            IMClient.getInstance().endManageGroupUser(groupId);
        }
    }

    /**
     * True only when the loaded department users include at least one active user; null data or an
     * empty list gives false.
     */
    public boolean canSelectAll() {
        ContactOrgUserData data = getContactOrgUserData();
        if (data == null) {
            return false;
        }
        List<ContactOrgUser> needHandleUserList = data.data;
        if (needHandleUserList != null && needHandleUserList.size() > 0) {
            boolean active = false;
            for (ContactOrgUser user : data.data) {
                if (user.isActive()) {
                    active = true;
                }
            }
            return active;
        }
        return false;
    }

    /**
     * Recomputes select-all after a single toggle: it becomes true only when select-all is
     * possible and every active user row in the adapter is selected, while inactive and non-user
     * rows are ignored. Passing refresh false updates only the flag and bottom bar and leaves the
     * rows as they are.
     */
    @Override
    public void countSelectedUser() {
        boolean isAll = true;
        boolean canSelectAll = canSelectAll();
        if (canSelectAll) {
            List<IHolderBean> list = getView().getAdapter().getData();
            for (IHolderBean bean : list) {
                if (bean instanceof ContactOrgUser && ((ContactOrgUser) bean).isActive() && !((ContactOrgUser) bean).isSelected) {
                    isAll = false;
                    break;
                }
            }
        }
        setSelectAllMode(isAll && canSelectAll, false);
    }

    /**
     * Creates as many new groups as the group limit requires for the current selection, then fills
     * each one with its slice of the selected users.
     */
    public void createGroup(boolean showGroupTip) {
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.file_bus_error);
            return;
        }
        final List<String> selectedUsersName = SelectedUserManager.getInstance().getSelectedUsersName();
        final int limit = SelectedUserManager.getInstance().getGroupLimitUserCount();
        boolean isOverLimit = selectedUsersName.size() > limit;
        // Ceiling division: 250 selected with limit 100 gives 3 groups, 200 gives 2, and 0 gives
        // 0.
        int groupNumber = selectedUsersName.size() % limit == 0 ? selectedUsersName.size() / limit : selectedUsersName.size() / limit + 1;
        // With showGroupTip the user is first warned that several groups will be created; passing
        // false skips the warning and proceeds.
        if (showGroupTip && isOverLimit) {
            getView().showGroupUserOverLimitTip(groupNumber);
            return;
        }
        PluginRely.showProgressDialog("");
        // At least one group is requested, so an empty selection still creates one group.
        final int realGroupsNumber = Math.max(groupNumber, 1);
        Map<String, String> params = new HashMap<>();
        params.put("usr", ImHelper.getCurUserName());
        params.put("groups", buildGroupsJson(realGroupsNumber));
        params.put("companyId", ImHelper.getCompanyId());
        NetHelper.getInstance().get(ImUrls.GROUP_CREATE_URL, new ErrorHandlingCallback<String>() {
            @Override
            public void onFailed(NetException e, boolean fromCache) {
                LOG.e(e);
                if (!isViewAttached()) {
                    return;
                }
                if (!fromCache) {
                    PluginRely.hideProgressDialog();
                    PluginRely.showToast(R.string.file_bus_error);
                }
            }

            @Override
            public void onSuccess(String result, boolean fromCache) {
                final List<String> list = new ArrayList<>();
                try {
                    // Collects the returned group ids in order; on a JSON error the list keeps
                    // only the ids read so far, and an empty list is reported as failure below.
                    JSONArray groupIds = new JSONObject(result).optJSONArray("groupIds");
                    for (int i = 0; i < groupIds.length(); i++) {
                        list.add(groupIds.optString(i));
                    }
                } catch (JSONException e) {
                    LOG.e(e);
                }
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Refreshes the joined-group list from the server before members are
                            // added; its return value is not used.
                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                            int size = list.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    // Slices the selection by group index: with limit 100 and 250
                                    // names, group 0 takes indexes 0-99, group 1 takes 100-199,
                                    // and group 2 takes 200-249 with subCount 50.
                                    final int subCount = limit * i + limit < selectedUsersName.size() ? limit : selectedUsersName.size() - limit * i;
                                    String[] names = new String[subCount];
                                    for (int j = limit * i; j < subCount + limit * i; j++) {
                                        names[j - limit * i] = selectedUsersName.get(j);
                                    }
                                    addGroupMemberSync(list.get(i), names);
                                }
                                // Closes the page once every group has been handled;
                                // addGroupMemberSync logs its own failures, so they do not reach
                                // this point.
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isViewAttached()) {
                                            return;
                                        }
                                        PluginRely.hideProgressDialog();
                                        getView().getActivity().finish();
                                    }
                                });
                            } else {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isViewAttached()) {
                                            return;
                                        }
                                        PluginRely.hideProgressDialog();
                                        PluginRely.showToast(R.string.file_bus_error);
                                    }
                                });
                            }
                        } catch (HyphenateException e) {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    PluginRely.hideProgressDialog();
                                    PluginRely.showToast(R.string.file_bus_error);
                                }
                            });
                            LOG.e(e);
                        }
                    }
                });
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }

    public ContactOrgUserData getContactOrgUserData() {
        return orgUserData;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getGroupMember() {
        return groupMembers;
    }

    /**
     * -1 stands for the whole company at top level, the same id loadOrgData uses for its user
     * load.
     */
    public int getOrgId() {
        return isTopLevel() ? -1 : getOrgBranch().id;
    }

    /**
     * Assembles rows in display order: the joined-group row (top-level browse only), then company
     * info and top-level items when the index is loaded, otherwise the child branches of the
     * branch, then department users.
     */
    public List<IHolderBean> getPageData() {
        List<IHolderBean> data = new ArrayList<>();
        if (!isSelectMode() && isTopLevel()) {
            ContactGroup group = buildJoinedGroupItem();
            if (group != null) {
                data.add(group);
            }
        }
        ContactOrgData orgData = getOrgData();
        if (orgData != null) {
            data.add(orgData.companyInfo);
            data.addAll(orgData.items);
        } else {
            ContactOrgBranch orgBranch = getOrgBranch();
            if (orgBranch != null && orgBranch.children != null && orgBranch.children.size() > 0) {
                data.addAll(orgBranch.children);
            }
        }
        ContactOrgUserData user = getContactOrgUserData();
        if (user != null && user.data != null && user.data.size() > 0) {
            data.addAll(user.data);
        }
        return data;
    }

    /**
     * Creating a group has no limit here because createGroup splits oversized selections; adding
     * to an existing group allows only the free slots, so limit 200 with 150 members leaves 50.
     */
    public int getSelectUserLimit() {
        return isSelectForCreateGroup() ? Integer.MAX_VALUE : SelectedUserManager.getInstance().getGroupLimitUserCount() - groupMembers.size();
    }

    public String getTitle() {
        // Computed once and cached; on a branch page a non-empty branch name replaces the default
        // title.
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getString(isSelectMode() ? (isSelectForCreateGroup() ? R.string.file_bus_select_new_group_member : R.string.file_bus_select_add_group_member) : R.string.file_bus_contact);
            if (!isTopLevel() && !TextUtils.isEmpty(orgBranch.name)) {
                title = orgBranch.name;
            }
        }
        return title;
    }

    public boolean isManager() {
        return PluginRely.getImInfo().isAdmin == 1;
    }

    public boolean isSelectAllMode() {
        // Select-all counts only when creating a new group, so a stale flag has no effect when
        // adding to an existing group.
        return this.selectAll && isSelectForCreateGroup();
    }

    public boolean isSelectForCreateGroup() {
        // Compares against the same default that onCreate and the field use when no id is given.
        return "invalid_group_id".equals(this.groupId);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isTopLevel() {
        return orgBranch == null;
    }

    public void jumpMyGroup() {
        // Opens the group list with request code 27, the same code jumpToBranch uses.
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                PluginUtil.makePluginUrl("pluginweb_pub_im", "GroupListFragment"), null, 27, false);
    }

    /**
     * Opens a nested copy of this page for a branch, writing the argument keys onCreate reads:
     * type 4 in select mode and 3 otherwise, the branch, the target group id and the existing
     * members.
     */
    public void jumpToBranch(ContactOrgBranch data) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", selectMode ? 4 : 3);
        bundle.putParcelable("data", data);
        bundle.putString("id", isSelectForCreateGroup() ? "invalid_group_id" : groupId);
        // groupMembers comes from getStringArrayList in onCreate, which is why it can be passed as
        // an ArrayList.
        bundle.putStringArrayList("extra", (ArrayList<String>) groupMembers);
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                PluginUtil.makePluginUrl("pluginweb_pub_im",
                        "ContactListFragment"), bundle, 27,false);
    }

    public void loadDepartmentUser(final int orgId, final boolean loadMore, NetProxy.CacheMode cacheMode) {
        Map<String, String> params = new HashMap<>(3);
        params.put("groupId", String.valueOf(orgId));
        // Load-more asks for the page after the last one received, so currentPage 2 requests page
        // 3; a fresh load or missing page info starts at page 1.
        params.put("page", loadMore && orgUserData != null && orgUserData.page != null ? String.valueOf(orgUserData.page.currentPage + 1) : "1");
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());
        NetHelper.getInstance().get(ImUrls.DEPARTMENT_USER_URL, new ErrorHandlingCallback<ContactOrgUserData>() {
            @Override
            public void onFailed(NetException e, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // Only a failure that did not come from the cache ends the user load; a cache
                // failure leaves userLoaded false.
                if (!fromCache) {
                    userLoaded = true;
                    getView().showError(e,loadMore);
                }
            }

            @Override
            public void onSuccess(ContactOrgUserData result, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // Load-more keeps the existing data and only advances the page info, because the
                // new rows are appended by the view through showView(true, result).
                if (loadMore) {
                    orgUserData.page = result.page;
                } else {
                    orgUserData = result;
                }
                ContactUserManager.getInstance().addUserInfo(result.data);
                if (isSelectMode()) {//选择成员新建或添加
                    if(SelectedUserManager.getInstance().getSelectedUserCount() > 0 || isSelectAllMode()) {//set selected users when jump in select mode
                        // Rows are marked selected from the shared selection, or every active row
                        // when select-all is on, so the marks carry across pages and branch pages.
                        for (ContactOrgUser user : result.data) {
                            if (isSelectAllMode() && user.isActive()) {
                                user.isSelected = true;
                                continue;
                            }
                            if (SelectedUserManager.getInstance().contains(user)) {
                                user.isSelected = true;
                            }
                        }
                    }
                    // A probe object holding only the current user's name is passed to remove,
                    // which matches it through equals.
                    ContactOrgUser curUser = new ContactOrgUser();
                    curUser.userName = ImHelper.getCurUserName();
                    result.data.remove(curUser);//remove myself
                    // The page is pushed into the shared selection only after the current user has
                    // been dropped, so the current user is not added from this page.
                    if(isSelectAllMode()) {
                        SelectedUserManager.getInstance().update(result.data);
                    }
                }
                userLoaded = true;
                // A further page is appended directly; a first page goes through showContent so it
                // can wait for the org load.
                if (loadMore) {
                    getView().showView(true, result);
                } else {
                    showContent();
                }
            }
        }, params, cacheMode);
    }

    @Override
    public void notifySelectUserChanged() {
        getView().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args != null) {
            selectMode = args.getInt("type", 3) == 4;
            orgBranch = args.getParcelable("data");
            groupId = args.getString("id", "invalid_group_id");
            groupMembers = args.getStringArrayList("extra");
        }
        // The shared selection is cleared only when a fresh top-level select page opens, so nested
        // branch pages and recreated pages keep the earlier picks.
        if(savedInstanceState  == null &&  isSelectMode() && isTopLevel()) {
            SelectedUserManager.getInstance().reset();
        }
    }

    /**
     * Restores the three parcels written by onSaveInstanceState and renders at once, without going
     * through the loading flags.
     */
    public void onRestoreView(Bundle data) {
        orgData = data.getParcelable("contactOrgData");
        group = data.getParcelable("contactGroup");
        orgUserData = data.getParcelable("contactUser");
        getView().showView(false, getContactOrgUserData());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getOrgData() != null) {
            outState.putParcelable("contactOrgData", getOrgData());
        }
        // buildJoinedGroupItem creates the row when it is missing and does not return null, so the
        // group row is always saved, with its count freshly read from the SDK.
        if (buildJoinedGroupItem() != null) {
            outState.putParcelable("contactGroup", buildJoinedGroupItem());
        }
        // Saves the users held by the adapter rather than orgUserData.data, because load-more
        // pages exist only in the adapter; the page info is kept so paging resumes from the right
        // page.
        if (getContactOrgUserData() != null) {
            ContactOrgUserData data = new ContactOrgUserData();
            data.page = getContactOrgUserData().page;
            data.data = new ArrayList<>();
            List<IHolderBean> list = getView().getAdapter().getData();
            if (list != null && list.size() > 0) {
                for (IHolderBean bean : list) {
                    if (!(bean instanceof ContactOrgUser)) {
                        continue;
                    }
                    data.data.add((ContactOrgUser)bean);
                }
            }
            outState.putParcelable("contactUser", data);
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /**
     * Clears both flags before any request so showContent waits for the new results; on top level
     * the group and profile loads run only outside select mode, which is when the group row is
     * shown.
     */
    public void refresh() {
        userLoaded = false;
        orgLoaded = false;
        getView().showLoading();
        if (isTopLevel()) {
            if (!isSelectMode()) {
                loadJoinedGroups();
                loadImInfo();
            }
            loadOrgData();
        } else {
            loadDepartmentUser(getOrgId(), false, NetProxy.CacheMode.CACHE_THEN_NET);
        }
    }

    /**
     * With refresh, every active user row in the adapter is set to the new state and pushed into
     * the shared selection one at a time; without it only the flag and bottom bar change, which is
     * what countSelectedUser needs.
     */
    public void setSelectAllMode(final boolean selectAll, boolean refresh) {
        this.selectAll = selectAll;
        if(refresh) {
            List<IHolderBean> list = getView().getAdapter().getData();
            if(list != null && list.size() > 0) {
                for (IHolderBean bean : list) {
                    if (bean instanceof ContactOrgUser && ((ContactOrgUser) bean).isActive()) {
                        ((ContactOrgUser) bean).isSelected = selectAll;
                        SelectedUserManager.getInstance().update((ContactOrgUser) bean);
                    }
                }
                getView().notifyDataSetChanged();
            }
        }
        getView().updateBottom(selectAll, refresh);
    }
}
