/*
 * Shows a paged list of group entries whose title reflects the presenter's mode. The presenter is
 * created in the constructor and sends each page back through loadDataDown. Scrolling to the end
 * or tapping the footer calls onLoadMore, which asks the presenter for the next page. The empty
 * view shows the loading, error and empty states, and tapping its error view starts a new refresh.
 * On save, the last visible position, its top offset and the adapter data go into the Bundle. On
 * restore, each item's joined flag and member count are first matched to the Hyphenate SDK's local
 * group list, and then the list is redrawn and scrolled back.
 */
package com.torbedor.plugin.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hyphenate.chat.EMClient;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.LoadFooterStateLayout;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.GroupRelateAdapter;
import com.torbedor.plugin.im.bean.GroupRelateInfo;
import com.torbedor.plugin.im.presenter.GroupSquarePresenter;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of groups backed by GroupSquarePresenter. Its title depends on
 * presenter.isGroupSquare(), and SuperRecycleView triggers onLoadMore for the following pages.
 */
public class GroupSquareFragment extends IMBaseFragment<GroupSquarePresenter> implements SuperRecycleView.LoadMoreListener {

    private ViewGroup rootView;

    private TitleBar titleBar;

    private SuperRecycleView recyclerView;

    private GroupRelateAdapter adapter;

    private LoadFooterStateLayout footerLayout;

    private CommonEmptyView emptyView;

    private LinearLayoutManager layoutManager;

    public GroupSquareFragment() {
        // The presenter is attached in the constructor so that mPresenter already exists when
        // onCreateView builds the adapter and title, since both read it.
        setPresenter(new GroupSquarePresenter(this));
    }

    private void initEmptyView() {
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.common_empty_view);
        emptyView.mEmptyView.setTips(ResourceUtil.getString(R.string.im_square_empty_tips));
        emptyView.mEmptyView.setImage(PluginRely.getResId(3));
        // A tap on the error view puts the empty view back into its loading state and asks for a
        // fresh first page, which arrives through loadDataDown.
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
        // The list and its footer both report to this fragment's onLoadMore, so either an
        // auto-load at the end or a tap on the footer requests the next page.
        recyclerView.setLoadMoreListener(this);
        footerLayout = new LoadFooterStateLayout(getActivity());
        footerLayout.setLoadMoreListener(this);
        recyclerView.addFooterView(footerLayout);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupRelateAdapter(getActivity(), mPresenter);
        adapter.setHasStableIds(true);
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
        titleBar.setTitleCenter(ResourceUtil.getString(mPresenter.isGroupSquare() ? R.string.im_square_header_title_default : R.string.im_square_header_title_joined));
    }

    /**
     * With isLoadMore true, the page is appended, and a null page leaves the rows unchanged. With
     * false, the rows are replaced and the empty view shows either content or its empty state,
     * where null or size 0 counts as empty. hasMore is read once at the start and drives both the
     * footer and the no-more flag.
     */
    public void loadDataDown(boolean isLoadMore, List<GroupRelateInfo> list) {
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
        // This check is posted so it runs after the list has laid out the new rows. If the content
        // can scroll neither down nor up, it does not fill the screen, and auto-load is switched
        // off so onLoadMore is not fired again at once.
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
        // When the presenter reports no further pages, the list is told there is no more data,
        // matching the footer's no-more state set above.
        recyclerView.setIsNoMoreData(!hasMore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept on the fragment, so inflation and all init steps run only on the first
        // call. Later calls return the same view tree with its adapter and listeners already in
        // place.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.im_fragment_group_square, container, false);
            this.recyclerView = rootView.findViewById(R.id.recycler_view);
            initTitleBar();
            initRecyclerView();
            initEmptyView();
        }
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The footer switches to its loading state before the request goes out, and a failed page
        // later moves it to the error state through showError.
        if (footerLayout != null) {
            footerLayout.onLoadMore();
        }
        mPresenter.loadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // State is saved only while the presenter is attached and the list holds more child views
        // than headers and footers. This means at least one data row is on screen. For example, 4
        // children with 1 footer passes this check.
        if (mPresenter != null && mPresenter.isViewAttached()
                && recyclerView.getChildCount() > recyclerView.getFooterAndHeadCount()) {
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            // The row's top edge relative to the list is saved, so restore can put that row back
            // at the same pixel offset rather than just at the same index.
            int lastItemViewTop = layoutManager.findViewByPosition(lastItemPosition).getTop();
            savedInstanceState.putInt("saveScrollY", lastItemViewTop);
            savedInstanceState.putInt("savePosition", lastItemPosition);
            // The cast needs getData to return an actual ArrayList instance, because
            // putParcelableArrayList takes only that type.
            savedInstanceState.putParcelableArrayList("saveData", (ArrayList<GroupRelateInfo>) adapter.getData());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            List<GroupRelateInfo> list = savedInstanceState.getParcelableArrayList("saveData");
            // sync joined state and member count with the IM SDK
            if (list != null && list.size() != 0) {
                for (GroupRelateInfo info : list) {
                    // A non-null result from the SDK's local group lookup is treated as the
                    // current user being a member now.
                    boolean isJoined = EMClient.getInstance().groupManager().getGroup(info.info.groupId) != null;
                    // Example: a saved item with isJoined true and a count of 10, whose group is
                    // no longer found locally, becomes isJoined false with a count of 9. A group
                    // that was joined in the meantime goes from 10 to 11.
                    if (info.info.isJoined && !isJoined) {
                        info.info.groupMemberCount--;
                    } else if (!info.info.isJoined && isJoined) {
                        info.info.groupMemberCount++;
                    }
                    info.info.isJoined = isJoined;
                }
            }
            // When the Bundle has no saved data, list is null and the empty state is shown.
            // Missing int keys read as 0, so the list then scrolls to position 0 with offset 0.
            loadDataDown(false, list);
            int lastItemViewTop = savedInstanceState.getInt("saveScrollY");
            int lastItemPosition = savedInstanceState.getInt("savePosition");
            if (mPresenter != null && mPresenter.isViewAttached()) {
                layoutManager.scrollToPositionWithOffset(lastItemPosition, lastItemViewTop);
            }
        }
    }

    /**
     * Errors on later pages only mark the footer, so the rows already loaded stay visible. A
     * failed first page switches to the empty view's error state, which retries when tapped.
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
