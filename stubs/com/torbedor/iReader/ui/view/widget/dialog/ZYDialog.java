// Host app stand-in: the host's dialog, set up through its builder (newDialog(...)....create()).
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ZYDialog extends Dialog {
    private OnZYKeyListener keyListener;

    private ZYDialog(Context context, int theme) {
        super(context, theme);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKeyCallback(this, 0, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Context context;
        private int theme;
        private int format = -1;
        private int animationId;
        private int gravity = Gravity.CENTER;
        private boolean transparent;
        private float dimAmount = -1;
        private int width = WindowManager.LayoutParams.MATCH_PARENT;
        private View content;
        private int offsetX;
        private int offsetY;
        private OnZYKeyListener keyListener;
        private DialogInterface.OnDismissListener dismissListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setWindowFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setAnimationId(int animationId) {
            this.animationId = animationId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setWindowWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setRootView(View view) {
            this.content = view;
            return this;
        }

        public Builder setContent(View view) {
            this.content = view;
            return this;
        }

        public Builder setOffsetX(int x) {
            this.offsetX = x;
            return this;
        }

        public Builder setOffsetY(int y) {
            this.offsetY = y;
            return this;
        }

        public Builder setOnZYKeyCallbackListener(OnZYKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public ZYDialog create() {
            ZYDialog dialog = new ZYDialog(context, theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.keyListener = keyListener;
            if (content != null) {
                dialog.setContentView(content);
            }
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            if (window != null) {
                if (transparent) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                if (format != -1) {
                    window.setFormat(format);
                }
                if (animationId != 0) {
                    window.setWindowAnimations(animationId);
                }
                if (dimAmount >= 0) {
                    window.setDimAmount(dimAmount);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = gravity;
                params.width = width;
                params.x = offsetX;
                params.y = offsetY;
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
