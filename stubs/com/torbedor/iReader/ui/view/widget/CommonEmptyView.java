// Host app stand-in: a page's loading, empty and error states over its content.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CommonEmptyView extends FrameLayout {
    public interface OnViewClickListener {
        void onClick(View v);
    }

    public final CommonDefaultPage mEmptyView;
    public final TextView mErrorView;
    private final ProgressBar loadingView;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyView = new CommonDefaultPage(context);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new TextView(context);
        mErrorView.setText("网络异常，点击重试");
        mErrorView.setTextColor(Color.GRAY);
        mErrorView.setGravity(Gravity.CENTER);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show(null);
    }

    private void show(View view) {
        mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
        mErrorView.setVisibility(view == mErrorView ? VISIBLE : GONE);
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        setVisibility(view == null ? GONE : VISIBLE);
    }

    public void loading() {
        show(loadingView);
    }

    public void loadError() {
        show(mErrorView);
    }

    /** Loaded: the empty page shows when there is nothing, else the view steps aside. */
    public void loadSuccess(boolean isEmpty) {
        show(isEmpty ? mEmptyView : null);
    }

    public void loadSuccess() {
        loadSuccess(false);
    }

    public void setEmptyTips(String tips) {
        mEmptyView.setTips(tips);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mErrorView.setOnClickListener(listener::onClick);
        mEmptyView.setOnClickListener(listener::onClick);
    }
}
