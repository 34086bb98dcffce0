/*
 * A full-width FrameLayout that wraps one CommonDefaultPage and exposes it so the owner can set it
 * up. Its own layout params are set in the constructor, so it can be used directly as a list row.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;

/**
 * A list row holding the host's empty page.
 */
public class EmptyPageView extends FrameLayout {

    public final CommonDefaultPage defaultPage;

    public EmptyPageView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        defaultPage = new CommonDefaultPage(context);
        addView(defaultPage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
