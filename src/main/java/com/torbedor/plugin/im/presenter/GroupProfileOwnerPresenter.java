/*
 * Extends the group profile presenter with owner actions: deleting the group through the server,
 * renaming it and editing its description through the chat SDK, and switching its public and
 * square-visibility settings. Each reload of the related data fetches the server's isShow flag,
 * and isDataReady stays false until that fetch parses. SDK work runs on ThreadPool workers and
 * reports back through PluginRely.runOnUiThread. Most callbacks check isViewAttached before
 * touching the view.
 */
package com.torbedor.plugin.im.presenter;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.GroupProfileOwnerFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupProfileOwnerPresenter extends GroupProfilePresenter<GroupProfileOwnerFragment> {
    /**
     * Shown in place of the stored placeholder name; it is read from resources once, when the
     * class loads.
     */
    public static final String DEFAULT_GROUP_NAME = ResourceUtil.getString(R.string.group_name_default);

    /**
     * Holds the server's isShow flag; switchPublic sets it before its request completes.
     */
    private boolean showOnSquare;
    /**
     * Cleared at the start of each onRelateRefreshed and set only after a successful parse; it
     * gates isDataReady.
     */
    private boolean loaded = false;

    public GroupProfileOwnerPresenter(GroupProfileOwnerFragment view) {
        super(view);
    }

    public void destroyGroup() {
        PluginRely.showProgressDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("groupId", getGroupId());
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());
        PluginRely.addSignParam(params);
        NetHelper.getInstance().post(ImUrls.GROUP_DELETE_URL, params, new ErrorHandlingCallback<String>() {
            @Override
            public void onFailed(NetException ex, boolean isCache) {
                // Cached failures are ignored; only a real network failure while attached hides
                // the dialog and shows the toast.
                if (!isViewAttached() || isCache)
                    return;
                PluginRely.hideProgressDialog();
                PluginRely.showToast(R.string.network_general_error);
            }

            @Override
            public void onSuccess(String s, boolean isCache) {
                if (!isViewAttached()) return;
                PluginRely.hideProgressDialog();
                // Drops the group from GroupHelper with the same call used after removing members,
                // then lets the view react to the deletion.
                GroupHelper.getInstance().groupUserRemoved(getGroupId());
                getView().updateGroupDestroy();
            }
        }, NetProxy.CacheMode.NET_ONLY);
    }

    @Override
    public String getGroupName() {
        // Gives DEFAULT_GROUP_NAME when the stored name is the placeholder, and otherwise the SDK
        // group's own name.
        return isDefaultGroupName() ? DEFAULT_GROUP_NAME : group.getGroupName();
    }

    @Override
    public boolean isDefaultGroupName() {
        // placeholder name the server stores for groups that were never named
        return "$#zyjx_%group_name%_zyjx#$".equals(group.getGroupName());
    }

    public boolean isGroupPublic() {
        return group.isPublic();
    }

    @Override
    public boolean isOwner() {
        // Fixed to true rather than compared against the group's owner.
        return true;
    }

    public boolean isShowOnSquare() {
        return showOnSquare;
    }

    @Override
    protected boolean isDataReady() {
        // Needs both the base class's data and a parsed isShow flag.
        return super.isDataReady() && loaded;
    }

    public void modifyGroupDesc(final String desc) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a blocking SDK call, which is why it runs inside a ThreadPool task.
                    EMClient.getInstance().groupManager().changeGroupDescription(getGroupId(), desc);
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) return;
                            // An empty description shows the current getGroupDesc value instead of
                            // a blank.
                            getView().updateGroupInfo(getGroupName(), TextUtils.isEmpty(desc) ? getGroupDesc() : desc);
                        }
                    });
                } catch (HyphenateException e) {
                    LOG.e(e);
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) return;
                            PluginRely.showToast(R.string.network_general_error);
                        }
                    });
                }
            }
        });
    }

    public void modifyGroupName(String name) {
        // The rename runs in ChangeGroupNameTask, which reports back through UpdateGroupNameTask
        // or GroupNameErrorTask.
        ThreadPool.submit(new ChangeGroupNameTask(this, name));
    }

    @Override
    protected void onRelateRefreshed() {
        // Cleared first so isDataReady reports false while the request is in flight.
        loaded = false;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());
        NetHelper.getInstance().get(ImUrls.GROUP_INFO_URL, new ErrorHandlingCallback<String>() {
            @Override
            public void onFailed(NetException ex, boolean isCache) {
                // Results from the cache are ignored, so a cached failure never shows the error
                // state.
                if (isCache)
                    return;
                if (isViewAttached())
                    showError();
            }

            @Override
            public void onSuccess(String s, boolean isCache) {
                try {
                    final JSONObject obj = new JSONObject(s);
                    // A missing isShow counts as 0; only exactly 1 marks the group as shown, and
                    // scheduleUiUpdate then redraws.
                    showOnSquare = obj.optInt("isShow", 0) == 1;
                    loaded = true;
                    scheduleUiUpdate();
                } catch (JSONException e) {
                    LOG.e(e);
                    // An unparseable body leaves loaded false and shows the error state.
                    showError();
                }
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }

    public void switchPublic(final boolean isPublic, boolean isShow) {
        // Set before the request; a failed request puts the earlier value back and redraws.
        final boolean shownBefore = showOnSquare;
        showOnSquare = isShow;
        //调用同步设置后台共享状态
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("isPublic", isPublic ? "1" : "0");
        // isShow is sent as 1 only when the group is also public: (true,true) sends 1,1;
        // (false,true) sends 0,0; (true,false) sends 1,0.
        params.put("isShow", isPublic && isShow ? "1" : "0");
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());

        NetHelper.getInstance().get(ImUrls.GROUP_UPDATE_URL, new ErrorHandlingCallback<String>() {
            @Override
            public void onFailed(NetException ex, boolean isCache) {
                if (isCache)
                    return;
                showOnSquare = shownBefore;
                scheduleUiUpdate();
                // The revert and redraw above happen even when detached; only the toast needs an
                // attached view.
                if (isViewAttached())
                    PluginRely.showToast(R.string.network_general_error);
            }

            @Override
            public void onSuccess(String s, boolean isCache) {
                // On success the local showOnSquare is kept, and the SDK group is refetched on a
                // worker so isGroupPublic reads the new state; a failed refetch keeps the old
                // group object.
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }
}
