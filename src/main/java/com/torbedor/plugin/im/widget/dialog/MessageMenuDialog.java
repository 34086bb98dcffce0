/*
 * Builds and places a small popup menu above a long-pressed chat message view. show() first asks
 * buildMenuItems for the actions that suit the message. It then adds one measured text view per
 * action, with dividers between them, and sums their widths into contentWidth. Only after that can
 * calcDialogX, calcDialogY and calcArrowLeft place the window and its arrow, because they read
 * contentWidth and the anchor's window position. While the menu is open the anchor shows a pressed
 * background, which is restored on dismiss, and a tapped item closes the menu before its MenuItem
 * goes to the listener.
 */
package com.torbedor.plugin.im.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.plugin.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按消息item弹框
 */
public class MessageMenuDialog {
    /**
     * The span is reduced by this width before halving in calcArrowLeft, so it acts as the arrow's
     * width when the arrow is centred.
     */
    private static final int menuWidth = PluginRely.getDimen(R.dimen.dp_12);
    /**
     * 菜单项水平间距
     */
    private static final int itemPaddingH = PluginRely.getDimen(R.dimen.dp_16);
    /**
     * 菜单项垂直间距
     */
    private static final int itemPaddingV = PluginRely.getDimen(R.dimen.dp_8);
    /**
     * 菜单项高度
     */
    private static final int itemHeight = PluginRely.getDimen(R.dimen.dp_32);
    /**
     * 菜单项左右分割线的宽度，高度和菜单项相同
     */
    private static final int dividerWidth = PluginRely.getDimen(R.dimen.common_divider_height);
    private Context context;
    private EMMessage message;
    private View anchorView;
    /**
     * The live popup, or null once it is dismissed; the item click handler, the menu key handler
     * and the dismiss listener all check or clear it.
     */
    private ZYDialog dialog;
    /**
     * Total pixel width of the menu row, items plus dividers; each show() rebuilds it before any
     * position is computed.
     */
    private int contentWidth;
    private OnMenuItemClickListener itemClickListener;

    public MessageMenuDialog(Context context, EMMessage message, View anchorView, boolean isSelf) {
        this.context = context;
        this.message = message;
        this.anchorView = anchorView;
    }

    /**
     * 计算箭头距离menu左侧间距
     */
    private int calcArrowLeft(int dialogX, int[] location) {
        // When the anchor is wider than the menu, calcDialogX centres the menu over it, so the
        // arrow sits in the menu's middle. Otherwise the arrow points at the anchor's centre,
        // measured from the dialog's left edge. Example: an anchor at x 100 with width 200, a
        // dialog at x 40 and an arrow width of 24 give 100 - 40 + 88 = 148.
        return anchorView.getMeasuredWidth() > contentWidth ? (contentWidth - menuWidth)/2 :
                location[0] - dialogX + (anchorView.getMeasuredWidth() - menuWidth) / 2;
    }

    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(PluginRely.getColor(R.color.common_divider_light));
        // A fixed width and the row's full height make each divider a thin vertical line between
        // two items.
        divider.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return divider;
    }

    /**
     * 不同的消息item展示菜单项不同
     * 只有发送失败才显示重发选项
     * 只有文本消息，且不是书籍消息才展示复制选项
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>(3);
        // Resend is offered only for outgoing messages whose send failed.
        if (message.direct() == EMMessage.Direct.SEND && message.status() == EMMessage.Status.FAIL) {
            menuItems.add(new MenuItem("重新发送", 1));
        }
        // This stays empty if reading the attribute throws, and in that case a text message still
        // gets the copy action.
        String msgType = "";
        try {
            msgType = message.getStringAttribute("msgType");
        } catch (HyphenateException e) {
            LOG.e(e);
        }
        if (message.getType() == EMMessage.Type.TXT && !"bookInfo".equals(msgType)) {
            menuItems.add(new MenuItem("复制", 2));
        }
        // Delete is always added, so the menu never has zero items.
        menuItems.add(new MenuItem("删除", 3));

        return menuItems;
    }

    /**
     * 计算menu dialog 的水平位置
     */
    private int calcDialogX(int[] location) {
        // Starts from the anchor's left edge in the window; outgoing messages are clamped against
        // the right screen edge and incoming ones against the left, each keeping itemPaddingH of
        // margin.
        int x = location[0];
        // menu能覆盖item中心点，居中显示
        if (message.direct() == EMMessage.Direct.SEND) {
            if (anchorView.getMeasuredWidth() > contentWidth) {
                // When the anchor is wider than the menu, shifting right by half the difference
                // centres the menu on the anchor.
                x += (anchorView.getMeasuredWidth() - contentWidth) / 2;
            } else {
                // Keeps the centred menu's right edge more than itemPaddingH from the screen edge.
                if ((anchorView.getMeasuredWidth() + contentWidth) / 2 + x < PluginRely.getDisplayWidth() - itemPaddingH) {
                    // Example for the clamp below: with display width 1080, itemPaddingH 48, a
                    // 300-wide menu and an anchor 200 wide at x 800, the centred right edge would
                    // be 1050, which is not under 1032, so x becomes 1080 - 48 - 300 = 732.
                    x += (anchorView.getMeasuredWidth() - contentWidth) / 2;
                } else {
                    // 不能满足时，右侧对齐屏幕
                    x = PluginRely.getDisplayWidth() - itemPaddingH - contentWidth;
                }
            }
        } else {
            if (anchorView.getMeasuredWidth() > contentWidth) {
                x += (anchorView.getMeasuredWidth() - contentWidth) / 2;
            } else {
                // The centred left edge must stay to the right of itemPaddingH. Example: an anchor
                // 100 wide at x 20 with a 300-wide menu gives 20 - 100 = -80, so x is clamped to
                // itemPaddingH.
                if ((anchorView.getMeasuredWidth() - contentWidth) / 2 + x > itemPaddingH) {
                    x += (anchorView.getMeasuredWidth() - contentWidth) / 2;
                } else {
                    // 不能满足时，左侧对齐屏幕
                    x = itemPaddingH;
                }
            }
        }
        return x;
    }

    private int calcDialogY(int[] location) {
        // Starts at the anchor's top in window coordinates, and the result puts the menu's top
        // edge above it. Example: a top of 500, item height 96, extra gaps of 18 and 12 and a
        // status bar of 75 give 500 - 96 - 18 - 12 - 75 = 299.
        int y = location[1];
        int top = PluginRely.getStatusBarHeight();
        // 减去menu高度、两段额外间距和状态栏高度
        y = y - itemHeight - PluginRely.getDimen(R.dimen.dp_6) - PluginRely.getDimen(R.dimen.dp_4) - top;

        return y;
    }

    private TextView createMenuItemView() {
        TextView menuItemTextView = new TextView(context);
        menuItemTextView.setTextColor(PluginRely.getColor(R.color.white));
        // The size is set in raw pixels because getDimen returns a pixel value, as its use for
        // padding shows.
        menuItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_12));
        menuItemTextView.setIncludeFontPadding(false);
        menuItemTextView.setGravity(Gravity.CENTER);
        menuItemTextView.setPadding(itemPaddingH, itemPaddingV, itemPaddingH, itemPaddingV);
        // The height follows the row; show() measures each item with an exact itemHeight, so its
        // measured width is the text plus twice itemPaddingH.
        menuItemTextView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return menuItemTextView;
    }

    private void updateAnchorBackground(int down, int up) {
        // Only Integer tags 1 and 2 change the background. As called from show(), tag 1 gets the
        // receive drawables and tag 2 the send drawables, and any other tag leaves the anchor
        // unchanged.
        if (anchorView != null && anchorView.getTag() instanceof Integer) {
            int type = (int) anchorView.getTag();
            if (type == 1) {
                anchorView.setBackgroundResource(down);
            } else if (type == 2) {
                anchorView.setBackgroundResource(up);
            }
        }
    }

    /**
     * Returns this so the call can be chained after the constructor; the click handler reads the
     * field only at tap time.
     */
    public MessageMenuDialog setOnItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public void show() {
        // Reset because the width is accumulated below; a second call to show() would otherwise
        // add onto the old total.
        contentWidth = 0;
        View contentView = LayoutInflater
                .from(context).inflate(R.layout.dialog_pop_chat, null);
        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.layer_operation);
        ImageView arrowView = (ImageView) contentView.findViewById(R.id.iv_direct);

        // 添加菜单项
        List<MenuItem> menuItems = buildMenuItems();
        // n items get n - 1 dividers, so contentWidth ends as the sum of the item widths plus (n -
        // 1) * dividerWidth.
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            final MenuItem item = menuItems.get(i);
            TextView itemView = createMenuItemView();
            itemView.setText(item.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and cleared before the callback runs, so the
                    // listener sees the menu already closed.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            contentLayout.addView(itemView);
            // 先测量一次，用于计算menu宽度
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            contentWidth += itemView.getMeasuredWidth();

            // 最后一个菜单项不添加分割线
            if (i != size - 1) {
                contentLayout.addView(createDivider());
                contentWidth += dividerWidth;
            }
        }

        // 计算menu位置和尺寸
        int[] location = new int[2];
        // Uses window coordinates; the anchor must already be laid out, because its measured width
        // feeds every position calculation below.
        anchorView.getLocationInWindow(location);
        int dialogX = calcDialogX(location);
        int dialogY = calcDialogY(location);
        // Needs dialogX, so it must run after calcDialogX.
        int arrowLeft = calcArrowLeft(dialogX, location);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        lp.leftMargin = arrowLeft;
        arrowView.setLayoutParams(lp);

        // Left-top gravity makes the offsets measured from the window's top-left, and the zero dim
        // amount leaves the chat behind the popup undimmed.
        dialog = ZYDialog.newDialog(context)
                .setTheme(R.style.pop_dialog)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setAnimationId(R.style.popDialog)
                .setGravity(Gravity.LEFT | Gravity.TOP)
                .setTransparent(true)
                .setDimAmount(0.0f)
                .setWindowWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setRootView(contentView)
                .setOffsetX(dialogX)
                .setOffsetY(dialogY)
                .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                    @Override
                    public boolean onKeyCallback(ZYDialog dialog, int requestCode, KeyEvent event) {
                        // Consumes only the menu key's release while the popup is open, closing
                        // it; every other key is passed on.
                        if (MessageMenuDialog.this.dialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                                KeyEvent.ACTION_UP == event.getAction()) {
                            MessageMenuDialog.this.dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                }).create();

        // Clears the field and restores the normal bubble background on each dismissal, whether it
        // comes from an item tap, the menu key or elsewhere.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MessageMenuDialog.this.dialog = null;
                updateAnchorBackground(R.drawable.shape_receive_txt, R.drawable.shape_send_txt);
            }
        });
        // Set before show() so the anchor looks pressed while the menu is visible.
        updateAnchorBackground(R.drawable.shape_receive_txt_click, R.drawable.shape_send_txt_click);

        dialog.show();
    }

    /**
     * One menu entry: actionType identifies the action for the listener, and title is the text
     * shown.
     */
    public static class MenuItem {
        /**
         * 1: 重新发送, 2: 复制, 3: 删除
         */
        public int actionType;
        public String title;

        MenuItem(String title, int type) {
            this.title = title;
            this.actionType = type;
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Called when item clicked.
         */
        void onItemClick(MenuItem item);
    }
}
