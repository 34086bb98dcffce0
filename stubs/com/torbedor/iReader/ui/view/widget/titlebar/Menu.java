// Host app stand-in: a title bar menu; the page builds its view in getMenuView once the bar has given it a context.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class Menu<V extends View> {
    protected WeakReference<Context> mContextRef;
    protected V mView;
    protected final String mTitle;
    protected final int mIconId;
    protected final int mPadding;

    public Menu(String title, int iconId, int padding) {
        mTitle = title;
        mIconId = iconId;
        mPadding = padding;
    }

    public abstract V getMenuView();
}
