/*
 * An ImageSpan that widens its slot by spacing on each side and draws its drawable centred on the
 * line's glyph box rather than resting on the baseline.
 */
package com.torbedor.plugin.im.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture in text, with spacing on both sides, centred on the line. Beside Chinese text
 * it sits a little lower, as the glyphs do.
 */
public class EmojiSpan extends ImageSpan {

    private final int spacing;
    private final boolean isContainsCN;

    public EmojiSpan(Drawable drawable, int spacing, boolean isContainsCN) {
        super(drawable);
        this.spacing = spacing;
        this.isContainsCN = isContainsCN;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Adds spacing on both sides; for example, a 40 px picture with spacing 3 takes 46 px, and
        // draw shifts right by spacing to centre it.
        return super.getSize(paint, text, start, end, fm) + spacing * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ascent is negative, so this is the middle of the glyph box. For example, baseline 100,
        // ascent -30 and descent 8 give 89; with isContainsCN, adding 4 gives 93.
        int lineCenter = y + (fm.descent + fm.ascent) / 2 + (isContainsCN ? fm.descent / 2 : 0);
        canvas.save();
        // Shifts right by spacing and down so that the picture's vertical middle sits on
        // lineCenter; save and restore keep the shift off later drawing.
        canvas.translate(x + spacing, lineCenter - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
