// Host app stand-in: a RecyclerView with footer views after the page's rows and load-more at the end.
// setAdapter wraps the page's adapter; notifyMoreFinish ends a load and refreshes the rows.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuperRecycleView extends RecyclerView {
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final List<View> footers = new ArrayList<>();
    private LoadMoreListener loadMoreListener;
    private boolean autoLoadMore = true;
    private boolean loadingMore;
    private boolean noMoreData;
    private Adapter wrapped;

    public SuperRecycleView(Context context) {
        this(context, null);
    }

    public SuperRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy >= 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        if (!autoLoadMore || loadingMore || noMoreData || loadMoreListener == null
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int rows = getAdapter().getItemCount() - footers.size();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (rows > 0 && last >= rows - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void addFooterView(View footer) {
        footers.add(footer);
    }

    public int getFooterAndHeadCount() {
        return footers.size();
    }

    public void setHasScroller(boolean hasScroller) {
        setVerticalScrollBarEnabled(hasScroller);
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setIsNoMoreData(boolean noMore) {
        noMoreData = noMore;
    }

    /** A load is over; the rows are shown again. */
    public void notifyMoreFinish(boolean hasMore) {
        loadingMore = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public Adapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        wrapped = adapter;
        super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
    }

    private final class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        FooterAdapter(Adapter<ViewHolder> inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int rows = inner.getItemCount();
            return position < rows ? inner.getItemViewType(position) : FOOTER_TYPE + position - rows;
        }

        @Override
        public long getItemId(int position) {
            int rows = inner.getItemCount();
            return position < rows ? inner.getItemId(position) : Long.MIN_VALUE + position - rows;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                View footer = footers.get(viewType - FOOTER_TYPE);
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                FrameLayout holder = new FrameLayout(parent.getContext());
                holder.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                holder.addView(footer);
                return new ViewHolder(holder) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder.getItemViewType() < FOOTER_TYPE || holder.getItemViewType() >= FOOTER_TYPE + footers.size()) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
