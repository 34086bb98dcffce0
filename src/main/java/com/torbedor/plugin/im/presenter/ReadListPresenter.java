/*
 * Loads a paged list of read items and keeps one item, given in the arguments, pinned at the top.
 * `readList` holds the latest page info that `hasMore` and `loadMore` use. The first page moves
 * the given item to index 0, and later pages drop it so it appears only once. Separately,
 * `relateInfo` tracks the chosen item: it starts as the given item and is replaced through
 * `setRelateRead`.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.bean.ReadList;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.ui.ReadListFragment;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.HashMap;
import java.util.Map;

public class ReadListPresenter extends FragmentPresenter<ReadListFragment> {

    private ReadList readList;
    private String groupId;
    private ReadInfo relateInfo;
    /**
     * The item passed in through the arguments. An `id` of 0 turns off pinning, and the first page
     * may swap this field for the server's matching instance.
     */
    private ReadInfo initialInfo;

    public ReadListPresenter(ReadListFragment view) {
        super(view);
    }

    private void requestReadList(final boolean loadMore, String page) {
        // When offline, an error is shown and no request is sent, so page state stays as it was.
        if (PluginRely.isNetInvalid()) {
            getView().showError(loadMore);
            PluginRely.showToast(R.string.im_net_error);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("usr", ImHelper.getCurUserName());
        NetHelper.getInstance().get(ImUrls.COMMONREAD_LISTS_URL, new ErrorHandlingCallback<ReadList>() {
                    @Override
                    public void onFailed(NetException e, boolean isCache) {
                        LOG.e(e);
                        if (isViewAttached() && !isCache) {
                            getView().showError(loadMore);
                        }
                    }

                    @Override
                    public void onSuccess(ReadList converter, boolean isCache) {
                        if (isViewAttached()) {
                            if (loadMore) {
                                // Before any first page, this page becomes readList.
                                if (readList == null) {
                                    readList = converter;
                                }
                                // Keeps the paging info from the newest page, so the next
                                // `loadMore` asks for the page after it.
                                readList.page = converter.page;
                                if (converter.data != null && initialInfo != null && initialInfo.id != 0) {
                                    // `List.remove(Object)` matches by `equals`, so later pages
                                    // lose the pinned item only if `ReadInfo` equality finds it.
                                    converter.data.remove(initialInfo);
                                }
                                getView().loadDataDown(true, converter.data);
                            } else {
                                readList = converter;
                                if (converter.data != null && initialInfo != null && initialInfo.id != 0) {
                                    // Swaps in the server's instance with the same id, so the
                                    // removal below hits it and the pinned row shows server data.
                                    for (ReadInfo readInfo : converter.data) {
                                        if (readInfo.id == initialInfo.id) {
                                            initialInfo = readInfo;
                                            break;
                                        }
                                    }
                                    converter.data.remove(initialInfo);
                                    // The pinned item goes to index 0 even when the page did not
                                    // contain it. For example, [A id 3, B id 7] with initial id 7
                                    // becomes [B, A].
                                    converter.data.add(0, initialInfo);
                                }
                                getView().loadDataDown(false, converter.data);
                            }
                        }
                    }
                }, params,
                NetProxy.CacheMode.NET_ONLY);
    }

    public String getGroupId() {
        return groupId;
    }

    public ReadInfo getRelateInfo() {
        return relateInfo;
    }

    public int getRelateReadId() {
        // Returns 0 when no item is related, the same value that marks an empty id.
        return hasRelateRead() ? relateInfo.id : 0;
    }

    public boolean hasMore() {
        return readList != null && readList.page != null && readList.page.hasMore();
    }

    public boolean hasRelateRead() {
        return relateInfo != null && relateInfo.id != 0;
    }

    public void loadMore() {
        // Requests the page after the current one, e.g. `currentPage` 2 gives "3"; with no page
        // info yet it asks for "1".
        String page = readList != null && readList.page != null ? String.valueOf(readList.page.currentPage + 1) : "1";
        requestReadList(true, page);
    }

    public void notifyDataChanged() {
        getView().notifyDataChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            groupId = bundle.getString("id", "");
            // At this point `relateInfo` and `initialInfo` are the same object. A later swap in
            // the first-page handling changes only `initialInfo`.
            initialInfo = bundle.getParcelable("data");
            relateInfo = initialInfo;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the group square screen, this one reloads the first page every time its view is
        // created.
        getView().showLoading();
        refresh();
    }

    public void refresh() {
        requestReadList(false, "1");
    }

    public void setRelateRead(ReadInfo readInfo) {
        relateInfo = readInfo;
    }
}
