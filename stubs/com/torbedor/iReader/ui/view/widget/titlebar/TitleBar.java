// Host app stand-in: the page title bar: a back button on the left, a centred title and menus on the right.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TitleBar extends FrameLayout {
    private final ImageView navigation;
    private final TextView title;
    private final LinearLayout menus;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);
        navigation = new ImageView(context);
        navigation.setVisibility(GONE);
        addView(navigation, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine();
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        menus = new LinearLayout(context);
        menus.setGravity(Gravity.CENTER_VERTICAL);
        addView(menus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setNavigationIconDefault() {
        setNavigationIcon(android.R.drawable.ic_menu_revert);
    }

    public void setNavigationIcon(int resId) {
        navigation.setImageResource(resId);
        navigation.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigation.setOnClickListener(listener);
    }

    public void setTitleCenter(String text) {
        title.setText(text);
    }

    public void setImmersive(boolean immersive) {
    }

    public void enableDrawStatusCover(boolean enable) {
    }

    public void addMenu(Menu<?> menu) {
        menu.mContextRef = new WeakReference<>(getContext());
        View view = menu.getMenuView();
        if (view != null) {
            view.setPadding(menu.mPadding, 0, menu.mPadding, 0);
            menus.addView(view);
        }
    }
}
