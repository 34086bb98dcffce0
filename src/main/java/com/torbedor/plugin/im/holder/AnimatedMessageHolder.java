/*
 * Base RecyclerView row holder that gives subclasses a ready-made endless spin animation and
 * forwards each window attach of the row view to the overridable onViewAttachedToWindow hook.
 * Subclasses call super.bindData before their own binding, which hooks the attach listener onto
 * the row, and the adapter's onViewRecycled unhooks it again.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.plugin.im.R;

public class AnimatedMessageHolder<T> extends RecyclerView.ViewHolder {

    protected RotateAnimation loadingAnimation;
    private View.OnAttachStateChangeListener attachStateListener;

    public AnimatedMessageHolder(View itemView) {
        super(itemView);

        // One full turn about the view's own center every 2000 ms, at even speed, restarting
        // forever until a subclass clears it from the view.
        loadingAnimation =
                new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(2000);
        loadingAnimation.setRepeatMode(Animation.RESTART);

        attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AnimatedMessageHolder.this.onViewAttachedToWindow(v);
            }

            // Detach is ignored; only attach reaches the hook.
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
    }

    public void bindData(T item, int position, int count) {
        // The tag remembers the listener last added to this row view, so a rebind first removes it
        // and the row never holds two copies of the listener.
        Object tag = itemView.getTag(R.id.tag_chat_attach_listener);
        if (tag instanceof View.OnAttachStateChangeListener) {
            itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) tag);
        }
        itemView.addOnAttachStateChangeListener(attachStateListener);
        itemView.setTag(R.id.tag_chat_attach_listener, attachStateListener);
    }

    public void onViewRecycled() {
        itemView.removeOnAttachStateChangeListener(attachStateListener);
    }

    /**
     * Empty by default; runs each time the bound row view is attached to a window.
     */
    public void onViewAttachedToWindow(View view) {

    }
}
