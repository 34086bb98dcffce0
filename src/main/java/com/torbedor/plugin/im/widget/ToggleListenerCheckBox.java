/*
 * Check box whose clicks a listener can veto before the usual toggle.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ToggleListenerCheckBox extends CheckBox {

    public interface OnPerformClickListener{
        boolean onPerformClick();
    }

    private OnPerformClickListener clickListener;

    public ToggleListenerCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleListenerCheckBox(Context context) {
        super(context);
    }

    public ToggleListenerCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPerformClickListener(OnPerformClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean performClick() {
        // The listener runs before the superclass performClick, which toggles the box and notifies
        // click listeners; returning true skips both and keeps the checked state.
        if(clickListener != null && clickListener.onPerformClick()) {
            return true;
        }

        return super.performClick();
    }
}
