/*
 * Builds a group profile screen from two independent loads: the member list, followed by the group
 * details and its name, and the group's related books and common-read info. Each load clears its
 * own loaded flag. Its success path sets the flag and posts uiUpdater through the view's handler,
 * so the screen is drawn only once both flags are true. A non-silent failure calls showError,
 * which blocks drawing until refresh clears loadFailed. Subclasses override isOwner and isVisitor,
 * which change list limits, add-placeholder entries and the close-on-resume check.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.BookInfo;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.GroupRelateInfo;
import com.torbedor.plugin.im.bean.GroupsRelateInfo;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.AbsGroupProfileFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc     : 群消息
 */
public abstract class GroupProfilePresenter<V extends AbsGroupProfileFragment> extends FragmentPresenter<V> {
    /**
     * Set by showError and cleared only by refresh. While it is set, uiUpdater draws nothing,
     * even if both loads later succeed.
     */
    private boolean                     loadFailed           = false;
    /**
     * Set true only in updateMembers, once the trimmed member list and the group name are both in
     * place. loadGroupInfo resets it.
     */
    private boolean                     groupInfoLoaded      = false;
    protected String                    groupId;

    /**
     * Set true only after relateInfo has been assigned, so uiUpdater can dereference relateInfo
     * once isDataReady passes.
     */
    private boolean                     relateInfoLoaded     = false;
    /**
     * Starts as the locally cached group, which may be null. GroupFetchCallback replaces it with
     * the server copy. Several getters dereference it without a null check.
     */
    protected EMGroup                   group;
    private GroupsRelateInfo            relateInfo;
    private List<ContactOrgUser>        members;
    private String                      groupName;
    /**
     * Filled lazily by jumpAddMember and reused on later calls.
     */
    private List<String>                memberIds;
    // 群信息相关
    private Runnable                    uiUpdater            = new Runnable() {
        @Override
        public void run() {
            // Runs on the view's handler, possibly after the fragment is gone, so attachment is
            // checked first. A failed load then suppresses drawing even if the other load
            // succeeds.
            if (!isViewAttached()) return;
            if (loadFailed) return;
            if (!isDataReady()) return;
            getView().showSuccess();

            getView().updateGroupInfo(getGroupName(), getGroupDesc());

            getView().updateMemberView(getMemberCount(), members);
            List<BookInfo> bookInfos = new ArrayList<>();
            ReadInfo readInfo = null;
            int numJoined = 0;
            // Only the first entry is used, because the request in loadRelateInfo asks for this
            // single group id.
            if (relateInfo.data != null && relateInfo.data.size() > 0) {
                // 群内相关
                GroupRelateInfo groupRelateInfo = relateInfo.data.get(0);
                // With 4 or more books, getBookLimit trims the list (owner 3, member 4), so an
                // owner's add tile still fits in 4 slots. With 6 books, an owner gets 3 books plus
                // the tile. With fewer than 4 books, all are kept. numJoined always reports the
                // full count.
                if (groupRelateInfo.bookInfo.size() >= 4) {
                    bookInfos.addAll(
                            groupRelateInfo.bookInfo.subList(0, getBookLimit()));
                } else {
                    bookInfos.addAll(groupRelateInfo.bookInfo);
                }
                numJoined = groupRelateInfo.bookInfo.size();
                readInfo = groupRelateInfo.commonRead;
            }
            if (isOwner()) {
                BookInfo bookInfo = new BookInfo();
                // Placeholder entry that the view tells apart through isAddBook.
                bookInfo.bookId = "groupAddBook";
                bookInfos.add(bookInfo);
            }
            getView().updateBookInfo(numJoined, bookInfos);
            // 共读相关
            getView().updateReadInfo(readInfo);

            getView().onShowView();
        }
    };

    public GroupProfilePresenter(V fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // groupId stays null without arguments and is "" when the key is absent. getGroup then
            // looks up the local cache, which may return null.
            groupId = bundle.getString("id", "");
        }
        group = EMClient.getInstance().groupManager().getGroup(groupId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-visitor whose group has vanished from the local cache gets a toast and the screen
        // closes.
        if (!isVisitor() && EMClient.getInstance().groupManager().getGroup(getGroupId()) == null) {
            PluginRely.showToast(R.string.group_dismiss_off);
            getView().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().showLoading();
        refresh();
    }

    /**
     * 刷新界面数据
     */
    public void refresh() {
        // With no network, no request is started and loadFailed is left unchanged.
        if (PluginRely.isNetInvalid()) {
            getView().showError();
            return;
        }
        // Clears the failure flag before both loads start in non-silent mode, so either one
        // failing shows the error page.
        loadFailed = false;
        loadGroupInfo(false);
        loadRelateInfo(false);
        // Hook called right after the requests are started, not after they finish.
        onRelateRefreshed();
    }

    protected void onRelateRefreshed() {

    }

    /**
     * 群信息是否拉取成功
     */
    protected boolean isDataReady() {
        return groupInfoLoaded && relateInfoLoaded;
    }

    /**
     * Inner class: it reads the enclosing presenter's group and groupId directly, and also keeps
     * the presenter for GroupFetchCallback.
     */
    private class GroupInfoCallback implements IRequestCallback<List<ContactOrgUser>> {
        final boolean            silent;
        final GroupProfilePresenter presenter;

        GroupInfoCallback(GroupProfilePresenter presenter, boolean silent) {
            this.presenter = presenter;
            this.silent = silent;
        }

        @Override
        public void onFailed(NetException e) {
            if (!isViewAttached()) return;
            if (!silent) showError();
        }

        @Override
        public void onSuccess(List<ContactOrgUser> result, boolean fromCache) {
            // Fetches the group from the server when there is no local copy or GroupHelper reports
            // it changed; the last argument is true only when there is no local copy. Otherwise
            // the members are applied straight away.
            if (group == null || (presenter.group != null && GroupHelper.getInstance()
                                                                        .isGroupInfoChanged(
                                                                                presenter.getGroupId()))) {
                GroupHelper.getInstance().getGroupFromServer(groupId,
                        new GroupFetchCallback(this, result), group == null);
            } else {
                updateMembers(result, silent);
            }
        }
    }

    /**
     * fetch group info from cache or server callback
     */
    private static class GroupFetchCallback implements IRequestCallback<EMGroup> {
        final List                      users;
        final GroupProfilePresenter.GroupInfoCallback infoCallback;

        GroupFetchCallback(GroupProfilePresenter.GroupInfoCallback infoCallback, List users) {
            super();
            this.infoCallback = infoCallback;
            this.users = users;
        }

        @Override
        public void onFailed(NetException e) {
            // Hyphenate error code 600 shows the im_group_destroy toast and swaps in the
            // destroyed-group view on the UI thread.
            if (e.getCause() instanceof HyphenateException && (
                    (HyphenateException) e.getCause()).getErrorCode() == 600) {
                PluginRely.showToast(R.string.im_group_destroy);
                PluginRely.runOnUiThread(new DestroyViewTask(this));
            } else {
                // For other failures it falls back to the stale local group if one exists, else it
                // shows the error page.
                GroupProfilePresenter pr = infoCallback.presenter;
                if (pr.group != null)
                    pr.updateMembers(users, infoCallback.silent);
                else
                    pr.showError();
            }
        }

        @Override
        public void onSuccess(EMGroup result, boolean fromCache) {
            GroupProfilePresenter pr = infoCallback.presenter;
            // The group must be replaced before updateMembers, since owner checks and counts read
            // it later.
            pr.group = result;
            pr.updateMembers(users, infoCallback.silent);
        }
    }

    private static class DestroyViewTask implements Runnable {
        final GroupFetchCallback fetchCallback;

        DestroyViewTask(GroupFetchCallback fetchCallback) {
            this.fetchCallback = fetchCallback;
        }

        @Override
        public void run() {
            // Posted to the UI thread, so the view may already be detached.
            if (!fetchCallback.infoCallback.presenter.isViewAttached()) return;
            ((AbsGroupProfileFragment) fetchCallback.infoCallback.presenter.getView()).showDestroyView();
        }
    }

    final void updateMembers(List<ContactOrgUser> members, boolean silent) {
        List<ContactOrgUser> list = new ArrayList<>();
        // Long lists are cut to getShowUserCount (owner 4, member 5). Owners then get an extra
        // "groupAddUser" placeholder, so for a long list both roles show 5 entries.
        if (members.size() >= GroupHelper.GROUP_PROFILE_USER_COUNT) {
            list.addAll(members.subList(0, getShowUserCount()));
        } else {
            list.addAll(members);
        }
        // 群主，添加成员图标
        if (isOwner()) {
            ContactOrgUser user = new ContactOrgUser();
            user.userName = "groupAddUser";
            list.add(user);
        }
        this.members = list;
        // The owner path marks the info loaded without a request, taking whatever groupName
        // already holds. Members fetch the name through GroupHelper first.
        if (isOwner()) {
            groupName = getGroupName();
            groupInfoLoaded = true;
            scheduleUiUpdate();
        } else {
            GroupHelper.getInstance().getGroupName(groupId, new IRequestCallback<String>() {
                @Override
                public void onFailed(NetException e) {
                    if (!isViewAttached()) return;
                    // On failure groupInfoLoaded stays false, so even a silent failure leaves the
                    // screen undrawn.
                    if (!silent) showError();
                }

                @Override
                public void onSuccess(String result, boolean fromCache) {
                    groupName = result;
                    groupInfoLoaded = true;
                    scheduleUiUpdate();
                }
            });
        }
    }

    void scheduleUiUpdate() {
        if (isViewAttached()) {
            // Removing before posting collapses several quick successes into one redraw. When
            // detached, nothing is scheduled.
            getView().getHandler().removeCallbacks(uiUpdater);
            getView().getHandler().post(uiUpdater);
        }
    }

    protected void showError() {
        // Sticky until refresh. Silent reloads never reach here, so they cannot block drawing.
        loadFailed = true;
        if (isViewAttached()) getView().showError();
    }

    /**
     * load group base info
     */
    public void loadGroupInfo(boolean silent) {
        // Reset first so uiUpdater waits for this reload instead of drawing half-updated data.
        groupInfoLoaded = false;
        GroupHelper.getInstance()
                   .getGroupProfileUser(groupId, new GroupInfoCallback(this, silent));
    }

    /**
     * load group related info
     */
    public void loadRelateInfo(boolean silent) {
        relateInfoLoaded = false;
        Map<String, String> params = new HashMap<>();
        params.put("groupIds", groupId);
        // Empty cursor requests the first page.
        params.put("cursor", "");
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());

        // NET_ONLY skips the cache, so related info always comes from the server.
        NetHelper.getInstance().get(ImUrls.GROUP_BOOK_FILTER_URL,
                new ErrorHandlingCallback<GroupsRelateInfo>() {

                    @Override
                    public void onFailed(NetException exception, boolean parsed) {
                        // Parsed failures skip the error page here. Either way relateInfoLoaded
                        // stays false and nothing is drawn.
                        if (!parsed && !silent) showError();
                    }

                    @Override
                    public void onSuccess(GroupsRelateInfo result, boolean fromCache) {
                        relateInfo = result;
                        relateInfoLoaded = true;
                        scheduleUiUpdate();
                    }
                }, params, NetProxy.CacheMode.NET_ONLY);
    }

    public boolean isAddUser(ContactOrgUser user) {
        // Case-insensitive match against the placeholder that updateMembers adds.
        return user.userName.equalsIgnoreCase("groupAddUser");
    }

    public boolean isAddBook(BookInfo bookInfo) {
        return bookInfo.bookId.equalsIgnoreCase("groupAddBook");
    }

    public boolean isOwner() {
        // Default role is plain member; subclasses override it.
        return false;
    }

    public boolean isVisitor() {
        return false;
    }

    public boolean isDefaultGroupName() {
        // Compares against a fixed marker string rather than an empty name.
        return "$#zyjx_%group_name%_zyjx#$".equals(group.getGroupName());
    }

    public boolean isDefaultGroupDesc() {
        return "$#zyjx_%group_desc%_zyjx#$".equals(
                group.getDescription()) || TextUtils.isEmpty(group.getDescription());
    }

    public String getGroupDesc() {
        String desc = group.getDescription();
        // Marker or empty descriptions are replaced by a default text chosen by role.
        if (isDefaultGroupDesc() || TextUtils.isEmpty(desc)) return ResourceUtil.getString(isOwner() ?
                R.string.group_desc_default_owner :
                R.string.group_desc_default_member);
        return desc;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberCount() {
        return group.getMemberCount();
    }

    public int getBookLimit() {
        // One fewer for owners, leaving room for the add-book tile.
        return isOwner() ? 3 : 4;
    }

    public int getShowUserCount() {
        // One fewer for owners, leaving room for the add-user tile.
        return isOwner() ? 4 : 5;
    }

    public void joinCommonRead() {
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.net_error);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Precondition: relateInfo must hold at least one entry with a commonRead, since it is
        // read without checks.
        params.put("id", String.valueOf(relateInfo.data.get(0).commonRead.id));
        params.put("usr", ImHelper.getCurUserName());
        NetHelper.getInstance().get(ImUrls.COMMONREAD_JOIN_URL, new ErrorHandlingCallback<String>() {
            @Override
            public void onSuccess(String result, boolean fromCache) {
                if (!isViewAttached()) return;
                ReadInfo readInfo = relateInfo.data.get(0).commonRead;
                // Mutates the shared ReadInfo, so getReadInfo and later redraws see the joined
                // state.
                readInfo.isJoin = true;
                getView().updateJoinStatus(readInfo);
                // 加入成功后 判断书籍是否在书架 如果不在，就自动加入书架
                if (TextUtils.isEmpty(readInfo.name) && !TextUtils.isEmpty(readInfo.bookId)) {
                    if (readInfo.isStart()) {
                        // 已开始 才去更新
                        PluginRely.updataCommonReadData(Integer.parseInt(readInfo.bookId));
                    }
                    if (!PluginRely.isExistInBookshelf(readInfo.bookId)) {
                        PluginRely.addBookToBookShelf(true,
                                Integer.parseInt(readInfo.bookId),
                                readInfo.bookName);
                    }
                } else {
                    PluginRely.showToast(R.string.reading_book_for_read);
                }
            }

            @Override
            public void onFailed(NetException exception, boolean parsed) {
                // 操作失败，提示网络错误
                if (!parsed && isViewAttached()) {
                    PluginRely.showToast(R.string.net_error);
                }
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }

    public void jumpAddMember() {
        // The first call fetches every member id on a worker thread in pages of 10 until the
        // cursor is empty. It then opens the contact list on the UI thread.
        if (memberIds == null || memberIds.size() == 0) {
            memberIds = new ArrayList<>();
            PluginRely.showProgressDialog("");
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMCursorResult<String> result = null;
                        do {
                            result = EMClient.getInstance()
                                    .groupManager()
                                    .fetchGroupMembers(groupId,
                                            result != null ? result.getCursor() : "",
                                            10);
                            memberIds.addAll(result.getData());
                        } while (result.getCursor() != null && !result.getCursor().isEmpty());

                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    PluginRely.hideProgressDialog();
                                    startContactList();
                                }
                            }
                        });
                    } catch (Exception e) {
                        LOG.e(e);
                        if (isViewAttached()) {
                            PluginRely.hideProgressDialog();
                        }
                    }
                }
            });
        } else {
            // Later calls reuse the cache while member count minus one equals its size, e.g. 12
            // members against 11 ids. Otherwise they take the ids from the group.
            if ((group.getMemberCount() - 1) != memberIds.size())
                memberIds = group.getMembers();

            startContactList();
        }
    }

    private void startContactList() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4);
        bundle.putString("id", getGroupId());
        // Passes the member ids as "extra" and opens the picker in type 4 for a result with
        // request code 25.
        bundle.putStringArrayList("extra", (ArrayList<String>) memberIds);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_im",
                "ContactListFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                bundle,
                25,
                true);
    }

    @Nullable
    public ReadInfo getReadInfo() {
        // Returns null until related info with at least one entry has loaded.
        if (relateInfo != null && relateInfo.data != null && relateInfo.data.size() != 0)
            return relateInfo.data.get(0).commonRead;
        else
            return null;
    }

    public String getRelateOrCommonReadBookInfo(boolean isGroup) {
        if (relateInfo != null && relateInfo.data != null && !relateInfo.data.isEmpty()) {
            if (isGroup) {
                return JSON.toJSONString(relateInfo.data.get(0).bookInfo);
            } else {
                return JSON.toJSONString(relateInfo.data.get(0).commonRead);
            }
        }
        // Empty string when related info has not loaded or has no entries.
        return "";
    }
}
