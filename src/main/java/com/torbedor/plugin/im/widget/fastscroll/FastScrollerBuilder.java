/*
 * Builds a FastScroller for a list with a thumb 4 dp wide and 40 dp tall. useDefaultStyle must be
 * called before build, because the thumb drawable is drawn without a null check.
 */
package com.torbedor.plugin.im.widget.fastscroll;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;

/**
 * Builds the fast scroller of a list.
 */
public class FastScrollerBuilder {

    private final ViewGroup view;
    private Drawable thumb;

    public FastScrollerBuilder(ViewGroup view) {
        this.view = view;
    }

    public FastScrollerBuilder useDefaultStyle() {
        thumb = PluginRely.getDrawable(R.drawable.fast_scroll_slider);
        return this;
    }

    public FastScroller build() {
        return new FastScroller(view, thumb, PluginRely.getDimen(R.dimen.dp_4), PluginRely.getDimen(R.dimen.dp_40));
    }
}
