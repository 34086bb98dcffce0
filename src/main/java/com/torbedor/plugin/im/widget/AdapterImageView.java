/*
 * Image view whose height follows a set width-to-height ratio, 1:1 and rectangular by default, and
 * which can skip the parent's drawing to paint only the cover bitmap.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class AdapterImageView extends ShapedImageView {

	private int ratioWidth;
	private int ratioHeight;
	private boolean needAnimation = true;

	public AdapterImageView(Context context) {
		this(context, null);
	}

	public AdapterImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdapterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}

	private void initDefaults() {
		applyDefaultConfig();
	}

	public void applyDefaultConfig() {
		ratioWidth = 1;
		ratioHeight = 1;
		setShape(SHAPE_RECT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With animation off, only the inherited cover bitmap is drawn, stretched into coverRect,
		// and nothing is drawn when none is set.
		if (needAnimation) {
			super.onDraw(canvas);
		} else {
			if (coverBitmap != null) {
				canvas.drawBitmap(coverBitmap, null, coverRect, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored; after setWH(16, 9), a width of 320 gives 9 * 320 / 16 = 180,
		// in integer arithmetic.
		int viewHeight = ratioHeight * viewWidth / ratioWidth;
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public void resetCover() {
		coverBitmap = null;
		invalidate();
		super.resetCover();
	}

	public void setNeedAnimation(boolean needAnimation) {
		this.needAnimation = needAnimation;
	}

	public void setWH(int w, int h) {
		// A zero side would make onMeasure divide by zero, so it resets to the 1:1 default
		// instead.
		if (w == 0 || h == 0) {
			initDefaults();
		} else {
			ratioWidth = w;
			ratioHeight = h;
		}
		requestLayout();
	}

	public void needPressedState(boolean need) {
	}
}
