/*
 * Backs the group list screen. refresh reloads groups and conversations in the SDK, tells the view
 * whether the list is empty, and hands it a new list holding the SDK groups. loadGroupCount
 * queries the group book filter endpoint for the current user and company. If the server returns
 * any entry, the empty page is switched to show a guide to the group square.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.bean.GroupRelateInfo;
import com.torbedor.plugin.im.bean.GroupsRelateInfo;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.GroupListFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListPresenter extends FragmentPresenter<GroupListFragment> {
    /**
     * Starts false and is only ever set to true, by loadGroupCount.
     */
    private boolean showSquareGuideOnEmptyPage = false;

    public GroupListPresenter(GroupListFragment view) {
        super(view);
    }

    public boolean isShowSquareGuideOnEmptyPage() {
        return showSquareGuideOnEmptyPage;
    }

    public void loadGroupCount() {
        Map<String, String> parMap = new HashMap<>();
        // Empty groupIds and cursor values are sent.
        parMap.put("groupIds", "");
        parMap.put("cursor", "");
        parMap.put("usr", ImHelper.getCurUserName());
        parMap.put("companyId", ImHelper.getCompanyId());
        // "1" is appended to the filter URL. Failures are only logged, and the flag stays
        // unchanged.
        NetHelper.getInstance().get(ImUrls.GROUP_BOOK_FILTER_URL + "1", new ErrorHandlingCallback<GroupsRelateInfo>() {
            @Override
            public void onFailed(NetException error, boolean fromCache) {
                LOG.e(error);
            }

            @Override
            public void onSuccess(GroupsRelateInfo result, boolean fromCache) {
                if (!isViewAttached() || result == null) return;
                List<GroupRelateInfo> datas = result.data;
                if (datas != null && datas.size() > 0) {
                    showSquareGuideOnEmptyPage = true;
                    getView().updateEmptyView();
                }
            }
        }, parMap, NetProxy.CacheMode.NET_ONLY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        // Always stores the constant 1 under "data".
        saveState.putInt("data", 1);
    }

    public void refresh(boolean fromCache) {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        List<EMGroup> allGroups = EMClient.getInstance().groupManager().getAllGroups();
        // The view is told that the page is empty when the SDK returns null or no groups.
        getView().showSuccess(allGroups == null || allGroups.size() == 0);
        // A new list is built so the view never receives the SDK's own list, and it gets an empty
        // list instead of null.
        List<EMGroup> groups = new ArrayList<EMGroup>();
        if (allGroups != null && allGroups.size() > 0) {
            groups.addAll(allGroups);
        }
        getView().updateContent(groups, fromCache);
    }
}
