/*
 * Loads a list of groups for one of two modes, picked by the `type` argument. In square mode (type
 * 5, also the default) it pages by a server cursor. In the other mode it pages through a fixed
 * list of group ids passed in the arguments, sending them in comma-joined batches. A refresh
 * starts the group request and a fetch of joined groups in parallel, and shows the first page only
 * once both have finished. `loadedCount` and `groupsInfo` hold the paging state that `hasMore` and
 * `loadMore` read.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.bean.GroupsRelateInfo;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.GroupSquareFragment;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSquarePresenter extends FragmentPresenter<GroupSquareFragment> {

    private int groupType;
    private List<String> groupIds;
    private GroupsRelateInfo groupsInfo;
    /**
     * Defaults to -1 when absent from the arguments, which `isBookIdInvalid` reports as invalid.
     */
    private int bookId;
    /**
     * Together with `squareLoaded`, this gates the first display: each is reset by `refresh`, and
     * `notifyIfReady` shows data only once both are true.
     */
    private boolean joinedLoaded;
    private boolean squareLoaded;
    /**
     * Number of entries of `groupIds` already sent. It is the paging position in id-list mode and
     * is unused in square mode.
     */
    private int loadedCount = 0;

    public GroupSquarePresenter(GroupSquareFragment view) {
        super(view);
    }

    /**
     * Takes the next slice of `groupIds` starting at `loadedCount`, joins it with commas and
     * advances `loadedCount` past it. For example, with ids [a,b,c] and PAGE_SIZE 2, it returns
     * "a,b" the first time, "c" the next time, and "" after that. It also returns "" when
     * `groupIds` is null.
     */
    private String nextGroupIdBatch() {
        StringBuilder builder = new StringBuilder();
        if (groupIds != null && groupIds.size() > loadedCount) {
            int limit = Math.min(groupIds.size(), loadedCount + GroupHelper.PAGE_SIZE);
            for (int i = loadedCount; i < limit; i++) {
                builder.append(groupIds.get(i));
                builder.append(",");
            }
            loadedCount = limit;
        }
        if (builder.length() > 0) {
            // Drops the trailing comma left by the loop; skipped when nothing was appended.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Asks the server for one page. A non-load-more call restarts from the first batch of ids or,
     * in square mode, from the cursor the caller passes.
     */
    private void requestGroups(final boolean loadMore, String nextId) {
        if (!loadMore) {
            loadedCount = 0;
        }
        // A failed request gives its batch back, so a retry asks for the same ids.
        final int sentCount = loadedCount;
        String groupIds;
        if (!isGroupSquare()) {
            groupIds = nextGroupIdBatch();
            // An empty batch, meaning no ids were given or all were already sent, is reported as
            // an error without sending a request.
            if (TextUtils.isEmpty(groupIds)) {
                getView().showError(loadMore);
                return;
            }
        } else {
            // Square mode sends no ids and relies on the `cursor` parameter alone.
            groupIds = "";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupIds", groupIds);
        params.put("cursor", nextId);
        params.put("usr", ImHelper.getCurUserName());
        params.put("companyId", ImHelper.getCompanyId());
        NetHelper.getInstance().get(ImUrls.GROUP_BOOK_FILTER_URL + "1", new ErrorHandlingCallback<GroupsRelateInfo>() {
                    @Override
                    public void onFailed(NetException e, boolean isCache) {
                        LOG.e(e);
                        loadedCount = sentCount;
                        if (isViewAttached() && !isCache) {
                            getView().showError(loadMore);
                        }
                    }

                    @Override
                    public void onSuccess(GroupsRelateInfo converter, boolean isCache) {
                        if (isViewAttached()) {
                            // A loaded page only moves the cursor forward and appends its rows;
                            // the first page's `groupsInfo` is kept unless none exists yet.
                            if (loadMore) {
                                if (groupsInfo == null) {
                                    groupsInfo = converter;
                                }
                                groupsInfo.cursor = converter.cursor;
                                getView().loadDataDown(true, converter.data);
                            } else {
                                groupsInfo = converter;
                                // The first page is held rather than shown here, and
                                // `notifyIfReady` shows it once the joined-groups fetch is done
                                // too.
                                squareLoaded = true;
                                notifyIfReady();
                            }
                        }
                    }
                }, params,
                NetProxy.CacheMode.NET_ONLY);
    }

    /**
     * Only the completion of this server call matters here; its returned list is not used. A
     * failure shows the first-load error on the UI thread and leaves `joinedLoaded` false, so the
     * page is never shown for this refresh.
     */
    private void loadJoinedGroups() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    joinedLoaded = true;
                    notifyIfReady();
                } catch (HyphenateException e) {
                    LOG.e(e);
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().showError(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by both parallel loads; whichever finishes second meets both flags and shows the
     * first page. The flag check runs inside the UI runnable.
     */
    private void notifyIfReady() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached() && joinedLoaded && squareLoaded) {
                    getView().loadDataDown(false, groupsInfo.data);
                }
            }
        });
    }

    public int getBookId() {
        return bookId;
    }

    /**
     * Square mode has more while the cursor is neither empty nor "-1". Id-list mode has more while
     * some ids are not yet sent, e.g. 25 ids with `loadedCount` 20.
     */
    public boolean hasMore() {
        if (isGroupSquare()) {
            return groupsInfo != null && !TextUtils.isEmpty(groupsInfo.cursor) && !"-1".equals(groupsInfo.cursor);
        } else {
            return groupIds != null && groupIds.size() > loadedCount;
        }
    }

    public boolean isBookIdInvalid() {
        return bookId == -1;
    }

    public boolean isGroupSquare() {
        return groupType == 5;
    }

    public void loadMore() {
        String nextId = isGroupSquare() ? groupsInfo.cursor : "";
        requestGroups(true, nextId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // The default of 5 makes square mode the default when no type is given.
            groupType = bundle.getInt("type", 5);
            // May be null, in which case id-list mode can load nothing and shows an error.
            groupIds = bundle.getStringArrayList("data");
            bookId = bundle.getInt("id", -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().showLoading();
        // Loading is always shown, but a request starts only on a fresh creation, not on a
        // restored one.
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /**
     * Both gate flags are cleared before the two loads start, so the first page waits for both new
     * results.
     */
    public void refresh() {
        joinedLoaded = false;
        squareLoaded = false;
        requestGroups(false, "");
        loadJoinedGroups();
    }
}
