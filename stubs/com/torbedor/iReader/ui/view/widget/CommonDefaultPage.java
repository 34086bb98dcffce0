// Host app stand-in: the host's empty page: a picture, a tip and a link that runs an action.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDefaultPage extends LinearLayout {
    private final ImageView image;
    private final TextView tips;
    private final TextView jump;

    public CommonDefaultPage(Context context) {
        this(context, null);
    }

    public CommonDefaultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        image = new ImageView(context);
        addView(image, new LayoutParams(pad * 3, pad * 3));
        tips = new TextView(context);
        tips.setTextColor(Color.GRAY);
        tips.setGravity(Gravity.CENTER);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        jump = new TextView(context);
        jump.setTextColor(0xff3d8bfd);
        jump.setGravity(Gravity.CENTER);
        jump.setVisibility(GONE);
        addView(jump, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void setTips(String text) {
        tips.setText(text);
    }

    /** A link under the tip; tapping it runs the action. Empty text hides it. */
    public void setJumpDesc(String text, Runnable action) {
        jump.setText(text);
        jump.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        jump.setOnClickListener(v -> action.run());
    }
}
