/*
 * Clips the normal ImageView drawing to a circle or a round rectangle, then paints an optional
 * cover colour inside the shape and an optional border along it. Shape, radius, border and cover
 * colour come from the MultiShapeView attributes. Any shape value other than SHAPE_CIRCLE is drawn
 * as the rectangle. coverBitmap and coverRect are recorded but never drawn by this class; they are
 * protected, for subclasses.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.plugin.im.R;

/**
 * An ImageView drawn in a shape: a circle (shape 1) or a rectangle with round corners (shape 2).
 * A border and a cover colour may be drawn over it. The last bitmap set is kept as the cover,
 * with the rectangle it fills, until resetCover.
 */
public class ShapedImageView extends ImageView {

    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_RECT = 2;

    protected Bitmap coverBitmap;
    protected Rect coverRect = new Rect();

    private int shape = SHAPE_RECT;
    private float roundRadius;
    private int borderColor;
    private float borderWidth;
    private int coverColor;
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiShapeView);
        // Unset attributes keep the defaults: rectangle shape, zero radius (square corners), no
        // border and no cover.
        shape = a.getInt(R.styleable.MultiShapeView_shape, shape);
        roundRadius = a.getDimension(R.styleable.MultiShapeView_round_radius, 0);
        borderColor = a.getColor(R.styleable.MultiShapeView_border_color, 0);
        borderWidth = a.getDimension(R.styleable.MultiShapeView_border_width, 0);
        coverColor = a.getColor(R.styleable.MultiShapeView_cover_color, 0);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        // CENTER_CROP fills the whole shape, so a circle shows no empty bands. It is set after
        // super, so it overrides any scaleType given in xml.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    /**
     * Clears only the recorded bitmap; the image already shown stays on screen.
     */
    public void resetCover() {
        coverBitmap = null;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Recorded before super so that the field matches the image shown. Other setters, such as
        // setImageResource, leave it as it was.
        coverBitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        coverRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (shape == SHAPE_CIRCLE) {
            // The radius is half the shorter side, so a 100x60 view gets a centred circle of
            // radius 30.
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
        }
        canvas.save();
        // Clipping before super.onDraw cuts the picture to the shape. The cover colour is drawn
        // inside the same clip, so it tints only the shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        if (coverColor != 0) {
            canvas.drawColor(coverColor);
        }
        canvas.restore();
        // Drawn after restore, along the same path, on the unclipped canvas. A stroke is centred
        // on its path, so half the border width lies outside the shape's edge.
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
