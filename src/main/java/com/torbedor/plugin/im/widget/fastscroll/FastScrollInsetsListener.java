/*
 * Gives the system bar insets to the fast scroller as padding, so the thumb stays inside the
 * visible area, then lets the view apply the insets as usual and returns its result.
 */
package com.torbedor.plugin.im.widget.fastscroll;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Keeps the fast scroller clear of the system bars.
 */
public class FastScrollInsetsListener implements View.OnApplyWindowInsetsListener {

    private final ViewGroup view;
    private final FastScroller fastScroller;

    public FastScrollInsetsListener(ViewGroup view, FastScroller fastScroller) {
        this.view = view;
        this.fastScroller = fastScroller;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        fastScroller.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // Setting this listener replaces the view's own inset handling, so calling it here keeps
        // that behaviour.
        return view.onApplyWindowInsets(insets);
    }
}
