// Host app stand-in: a settings row with a title, an optional tip and a switch; the row's click listener
// decides what a tap does, the switch only shows the state.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class SwitchLayout extends LinearLayout {
    private final TextView title;
    private final TextView tip;
    private final Switch toggle;

    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        texts.addView(title);
        tip = new TextView(context);
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(12);
        tip.setVisibility(GONE);
        texts.addView(tip);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggle = new Switch(context);
        toggle.setClickable(false);
        toggle.setFocusable(false);
        addView(toggle);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleAndTip(String titleText, String tipText) {
        title.setText(titleText);
        tip.setText(tipText);
        tip.setVisibility(TextUtils.isEmpty(tipText) ? GONE : VISIBLE);
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }
}
