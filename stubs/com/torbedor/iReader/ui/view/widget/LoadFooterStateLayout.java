// Host app stand-in: the footer under a list: loading, a failed load (tap to try again), or no more.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadFooterStateLayout extends FrameLayout {
    private final TextView text;
    private SuperRecycleView.LoadMoreListener listener;

    public LoadFooterStateLayout(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        text.setOnClickListener(v -> {
            if (listener != null && "加载失败，点击重试".contentEquals(text.getText())) {
                listener.onLoadMore();
            }
        });
    }

    public void setLoadMoreListener(SuperRecycleView.LoadMoreListener listener) {
        this.listener = listener;
    }

    public void onLoadMore() {
        text.setText("加载中…");
    }

    public void showLoadMoreErr(boolean toast) {
        text.setText("加载失败，点击重试");
    }

    public void showNoMore() {
        text.setText("没有更多了");
    }
}
