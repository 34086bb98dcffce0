/*
 * Shows a paged list of ReadInfo items. The presenter delivers each page through loadDataDown,
 * either replacing the rows or appending to them. The fragment also carries the presenter's
 * selected read item across recreation: it saves it under selectData, restores it with
 * setRelateRead before the list is redrawn, and then scrolls back to the saved row and offset.
 * notifyDataChanged redraws every row without touching paging or footer state.
 */
package com.torbedor.plugin.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.LoadFooterStateLayout;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.ReadInfoAdapter;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.presenter.ReadListPresenter;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of ReadInfo backed by ReadListPresenter, with the same load-more and restore flow
 * as the group square list.
 */
public class ReadListFragment extends IMBaseFragment<ReadListPresenter> implements SuperRecycleView.LoadMoreListener {

    private ViewGroup rootView;

    private TitleBar titleBar;

    private SuperRecycleView recyclerView;

    private ReadInfoAdapter adapter;

    private LoadFooterStateLayout footerLayout;

    private CommonEmptyView emptyView;

    private LinearLayoutManager layoutManager;

    public ReadListFragment() {
        // The presenter is attached at construction because the adapter and the error-view retry
        // both read mPresenter.
        setPresenter(new ReadListPresenter(this));
    }

    private void initEmptyView() {
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.common_empty_view);
        emptyView.setEmptyTips(ResourceUtil.getString(R.string.im_read_list_empty_tips));
        // Tapping the error view shows the loading state and requests a fresh first page, which
        // comes back through loadDataDown with isLoadMore false.
        emptyView.mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mPresenter.refresh();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Both the list's auto-load and a tap on the footer go to onLoadMore, so there is one path
        // for requesting the next page.
        recyclerView.setLoadMoreListener(this);
        footerLayout = new LoadFooterStateLayout(getActivity());
        footerLayout.setLoadMoreListener(this);
        recyclerView.addFooterView(footerLayout);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReadInfoAdapter(getActivity(), mPresenter);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(false);
        titleBar.setTitleCenter(ResourceUtil.getString(R.string.im_read_list_title));
    }

    /**
     * A null page during load-more changes nothing. On a refresh, null or size 0 shows the empty
     * state and the rows are replaced. hasMore is sampled once before any updates and decides the
     * footer and the no-more flag.
     */
    public void loadDataDown(boolean isLoadMore, List<ReadInfo> list) {
        boolean hasMore = mPresenter.hasMore();
        if (isLoadMore) {
            if (list != null) {
                adapter.loadMoreDown(list);
            }
        } else {
            showSuccess(list == null || list.size() == 0);
            adapter.refreshDown(list);
        }
        recyclerView.notifyMoreFinish(true);
        if (!hasMore) {
            if (footerLayout != null) {
                footerLayout.showNoMore();
            }
        }
        // This runs after layout. When the rows do not fill the list in either direction,
        // auto-load is turned off so the list does not keep calling onLoadMore by itself.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                    // not allow slide not fill recyclerview
                    recyclerView.setAutoLoadMoreEnable(false);
                    recyclerView.notifyMoreFinish(false);
                } else {
                    recyclerView.setAutoLoadMoreEnable(true);
                }
            }
        });
        recyclerView.setIsNoMoreData(!hasMore);
    }

    public void notifyDataChanged() {
        // This goes through the list's adapter and redraws every row, while the footer and paging
        // flags keep their current state.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated and set up only once, and later calls reuse it with its
        // adapter and listeners.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.im_fragment_read_list, container, false);
            this.recyclerView = rootView.findViewById(R.id.recycler_view);
            initTitleBar();
            initRecyclerView();
            initEmptyView();
        }
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The footer shows its loading state before the presenter starts fetching the next page.
        if (footerLayout != null) {
            footerLayout.onLoadMore();
        }
        mPresenter.loadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mPresenter != null && mPresenter.isViewAttached()) {
            // The selected item is saved whenever the presenter is attached, even when no data row
            // is on screen, so the selection survives an empty list.
            savedInstanceState.putParcelable("selectData", mPresenter.getRelateInfo());
            // Scroll position and data are saved only if a data row is visible beyond the headers
            // and footers, because findViewByPosition below needs a laid-out row for that
            // position.
            if (recyclerView.getChildCount() > recyclerView.getFooterAndHeadCount()) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int lastItemViewTop = layoutManager.findViewByPosition(lastItemPosition).getTop();
                savedInstanceState.putInt("saveScrollY", lastItemViewTop);
                savedInstanceState.putInt("savePosition", lastItemPosition);
                savedInstanceState.putParcelableArrayList("saveData", (ArrayList<ReadInfo>) adapter.getData());
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Nothing is restored unless the presenter is attached, and the selection is set before
        // the list is redrawn.
        if (savedInstanceState != null && mPresenter != null && mPresenter.isViewAttached()) {
            mPresenter.setRelateRead((ReadInfo) savedInstanceState.getParcelable("selectData"));
            // A missing saveData entry arrives as null, which loadDataDown shows as the empty
            // state.
            loadDataDown(false, savedInstanceState.getParcelableArrayList("saveData"));
            int lastItemViewTop = savedInstanceState.getInt("saveScrollY");
            int lastItemPosition = savedInstanceState.getInt("savePosition");
            layoutManager.scrollToPositionWithOffset(lastItemPosition, lastItemViewTop);
        }
    }

    /**
     * Load-more failures only mark the footer, so the earlier rows stay visible. A first-page
     * failure switches to the empty view's error state, where a tap retries.
     */
    public void showError(boolean loadMore) {
        if (loadMore) {
            if (footerLayout != null) {
                footerLayout.showLoadMoreErr(false);
            }
        } else {
            emptyView.loadError();
        }
    }

    public void showLoading() {
        emptyView.loading();
    }

    public void showSuccess(boolean isEmpty) {
        emptyView.loadSuccess(isEmpty);
    }
}
