/*
 * Horizontal scroll view that stops the host from handling left or right swipes while a finger is
 * on it. A touch that stays within the touch slop is turned into a click.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.torbedor.iReader.plugin.PluginRely;

public class HorizontalScrollViewNoBack extends HorizontalScrollView {

	private int touchSlop;
	private float downX;
	private float downY;
	private boolean tapPending;

	public HorizontalScrollViewNoBack(Context context) {
		this(context, null);
	}

	public HorizontalScrollViewNoBack(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScrollViewNoBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Down and move switch off the host's sideways scrolling, and up and cancel switch it
			// back on; both are needed so it is not left off after a gesture.
			PluginRely.setEnableScrollToRight(false);
			PluginRely.setEnableScrollToLeft(false);
			break;
		}
		case MotionEvent.ACTION_UP: {
			PluginRely.setEnableScrollToRight(true);
			PluginRely.setEnableScrollToLeft(true);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			PluginRely.setEnableScrollToRight(false);
			PluginRely.setEnableScrollToLeft(false);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			PluginRely.setEnableScrollToRight(true);
			PluginRely.setEnableScrollToLeft(true);
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			tapPending = true;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			float y = ev.getY();
			// Moving past touchSlop on either axis from the down point makes the gesture a scroll,
			// so no click follows.
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				tapPending = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (tapPending) {
				// The click result is returned, and the superclass never sees this up event.
				return this.performClick();
			}
			break;
		}
		}
		return super.onTouchEvent(ev);
	}
}
