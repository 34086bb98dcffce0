/*
 * An item decoration that paints a thumb over a RecyclerView, plus an item touch listener that
 * turns drags on the thumb into scrolling; the constructor attaches both to the list. The thumb's
 * top follows the scroll offset across the track between the top and bottom padding. A drag maps
 * the finger's y across that same track to an adapter position. Padding comes from
 * FastScrollInsetsListener. hideScrollBar turns drawing and touch handling off, and nothing here
 * turns them back on.
 */
package com.torbedor.plugin.im.widget.fastscroll;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thumb at the right edge of a list that shows where the list is and can be dragged to scroll it.
 */
public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    private final RecyclerView list;
    private final Drawable thumb;
    private final int thumbWidth;
    private final int thumbHeight;
    private final Rect padding = new Rect();
    private boolean hidden;
    private boolean dragging;

    /**
     * Package-private, so it is built through FastScrollerBuilder; the view must be a RecyclerView
     * or the cast fails.
     */
    FastScroller(ViewGroup view, Drawable thumb, int thumbWidth, int thumbHeight) {
        this.list = (RecyclerView) view;
        this.thumb = thumb;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        list.addItemDecoration(this);
        list.addOnItemTouchListener(this);
    }

    /** The list is short: no thumb. */
    public void hideScrollBar() {
        hidden = true;
        list.invalidate();
    }

    void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        list.invalidate();
    }

    /**
     * The range the thumb's top can move through. For example, a 1000 px list with 24 px top
     * padding, 48 px bottom padding and a 40 px thumb gives 888 px.
     */
    private int track() {
        return list.getHeight() - padding.top - padding.bottom - thumbHeight;
    }

    private int thumbTop() {
        int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
        // The long product avoids int overflow. For example, track 888, offset 500 and range 2000
        // give padding.top + 222. With no scroll range the thumb rests at the top.
        return padding.top + (range <= 0 ? 0 : (int) ((long) track() * list.computeVerticalScrollOffset() / range));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn when hidden, or when the list fits and can scroll neither way.
        if (hidden || !parent.canScrollVertically(1) && !parent.canScrollVertically(-1)) {
            return;
        }
        int right = parent.getWidth() - padding.right;
        int top = thumbTop();
        thumb.setBounds(right - thumbWidth, top, right, top + thumbHeight);
        thumb.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (hidden) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int top = thumbTop();
            // The hit area reaches twice the thumb's width in from the right padding edge, which
            // makes a thin thumb easier to grab. The decision is made once, on ACTION_DOWN, and
            // kept until the gesture ends.
            dragging = e.getX() >= rv.getWidth() - padding.right - thumbWidth * 2 && e.getY() >= top && e.getY() <= top + thumbHeight;
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Ending the gesture releases the drag, so later touches go to the list again.
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            return;
        }
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || track() <= 0) {
            return;
        }
        // The finger is taken as the thumb's middle, and the fraction is clamped to 0..1. For
        // example, y = padding.top + 20 + 444 on an 888 px track gives 0.5, which with 101 items
        // scrolls to position 50.
        float fraction = Math.max(0f, Math.min(1f, (e.getY() - padding.top - thumbHeight / 2f) / track()));
        // Maps to an item position rather than a pixel offset.
        rv.scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
