/*
 * Built entirely in code: a horizontal row of a weighted tip text, a set button and a square close
 * icon, each with an id. Its layout params are RelativeLayout params aligned to the parent's
 * bottom, so it is meant to be added to a RelativeLayout. The two buttons are public fields and
 * get no listeners here. startAnimator needs the measured height, so it only makes sense once the
 * view is attached.
 */
package com.torbedor.plugin.im.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;

/**
 * A guide at the bottom of a page asking the user to set a nickname: a tip, a set button and a
 * close button. It slides in from below.
 */
public class GroupNickGuideView extends LinearLayout {

    public final TextView setNickButton;
    public final ImageView closeButton;

    public GroupNickGuideView(Context context) {
        super(context);
        setId(R.id.guide_root);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(PluginRely.getColor(R.color.common_bg_dark));
        int padding = PluginRely.getDimen(R.dimen.dp_12);
        setPadding(padding, padding, padding, padding);
        // These params stay with the view, so adding it to a RelativeLayout without other params
        // pins it to the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);

        TextView desc = new TextView(context);
        desc.setId(R.id.guide_to_set_desc);
        desc.setText(R.string.tip_set_nick);
        desc.setTextColor(Color.WHITE);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Width 0 with weight 1 lets the tip take all the space the two buttons leave, and wrap if
        // needed.
        addView(desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        setNickButton = new TextView(context);
        setNickButton.setId(R.id.guide_to_set_button);
        setNickButton.setText(R.string.go_setting);
        setNickButton.setTextColor(Color.WHITE);
        setNickButton.setBackgroundResource(R.drawable.selector_accent_operation_dark);
        // Half the vertical padding keeps the button shorter than the row; with 12 dp padding this
        // means 12 dp on the sides and 6 dp above and below.
        setNickButton.setPadding(padding, padding / 2, padding, padding / 2);
        addView(setNickButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeButton = new ImageView(context);
        closeButton.setId(R.id.guide_to_set_close);
        closeButton.setImageResource(R.drawable.icon_close);
        int size = PluginRely.getDimen(R.dimen.dp_24);
        LayoutParams closeParams = new LayoutParams(size, size);
        // Separates the close icon from the button by the same padding that surrounds the row.
        closeParams.leftMargin = padding;
        addView(closeButton, closeParams);
    }

    /** Slides the guide in from below. */
    public void startAnimator() {
        // Posting waits for layout, so getHeight is the measured height. Starting at that offset
        // puts the guide just below its resting place, and it slides up to 0 over 300 ms.
        post(() -> ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0).setDuration(300).start());
    }
}
