/*
 * Shows a bottom sheet that lists the users currently held by SelectedUserManager, in reverse of
 * the manager's order, and lets them be ticked or unticked. Tapping a row flips isSelected
 * directly on the shared ContactOrgUser object; the dialog then adjusts its running count and
 * records the user in changedUsers. Nothing is pushed back until the sheet is dismissed. At that
 * point, if any row was tapped, the manager is updated, the presenter recounts and notifies, and
 * the change list is emptied for the next showing.
 */
package com.torbedor.plugin.im.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.presenter.UserSelectPresenter;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.AdapterImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectUserDialog {
    private Context context;
    /**
     * 当前已选用户数量
     */
    private int selectedCount;

    private ZYDialog dialog;
    private TextView countText;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    /**
     * Holds every tapped user in tap order; a user toggled twice appears twice.
     */
    private List<ContactOrgUser> changedUsers = new ArrayList<>();
    /**
     * 列表高度
     */
    private int listHeight;
    /**
     * RecyclerView可以一屏展示的item数量
     */
    private int maxVisibleCount;
    private UserSelectPresenter presenter;

    public SelectUserDialog(Context context, UserSelectPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // Caps the sheet at 85% of the screen height, and the list gets what is left after the
        // header and the divider. Example: maxHeight 1700, topSpace 144, divider 3 and item height
        // 186 give listHeight 1553 and maxVisibleCount 8.
        int maxHeight = (int) (PluginRely.getDisplayHeight() * 0.85f);
        int itemHeight = PluginRely.getDimen(R.dimen.dp_62);
        int topSpace = PluginRely.getDimen(R.dimen.dp_48);
        int dividerHeight = PluginRely.getDimen(R.dimen.common_divider_height);
        listHeight = maxHeight - (topSpace + dividerHeight);
        maxVisibleCount = listHeight / itemHeight;
    }

    private void dismissDialog() {
        // Dismisses only a dialog that is showing, so the close button does nothing once the sheet
        // has closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private ViewGroup buildContentView() {
        ViewGroup contentView = (ViewGroup) LayoutInflater
                .from(context).inflate(R.layout.dialog_select_user, null, false);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        countText = (TextView) contentView.findViewById(R.id.tv_count);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_content);

        SelectedUserManager manager = SelectedUserManager.getInstance();
        // Only when more users are selected than fit on screen is the list pinned to listHeight,
        // which makes it scroll inside the cap; shorter lists keep the layout's own height.
        if (manager.getSelectedUserCount() > maxVisibleCount) {
            recyclerView.getLayoutParams().height = listHeight;
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Read from the manager on every build, so each showing starts from the stored count
        // rather than from the edits of a previous showing.
        selectedCount = SelectedUserManager.getInstance().getSelectedUserCount();
        countText.setText(ResourceUtil.getString(R.string.selected_users_count, selectedCount));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new UserAdapter(context, new SelectItemListener() {
            @Override
            public void onItemClick(View v, ContactOrgUser user, int position) {
                // The holder has already flipped isSelected before this callback, so a newly
                // selected user adds one and a deselected user subtracts one.
                selectedCount += user.isSelected ? 1 : -1;
                if (selectedCount > 0) {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(ResourceUtil.getString(R.string.selected_users_count, selectedCount));
                } else {
                    // At zero the label is hidden rather than showing a count of zero.
                    countText.setVisibility(View.GONE);
                }
                changedUsers.add(user);
            }
        });
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    public void showDialog() {
        // buildContentView runs on each call, so the adapter takes a fresh snapshot of the
        // selected users every time.
        dialog = ZYDialog.newDialog(context)
                .setGravity(Gravity.BOTTOM)
                .setContent(buildContentView())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Skipped when no row was tapped, so closing without changes leaves the
                        // manager and the presenter untouched.
                        if (changedUsers.size() > 0) {
                            SelectedUserManager.getInstance().update(changedUsers);
                            presenter.countSelectedUser();
                            presenter.notifySelectUserChanged();
                            // Cleared so that a later showing of the same dialog does not pass
                            // these users to update again.
                            changedUsers.clear();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private static class UserAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<IHolderBean>> {
        private LayoutInflater inflater;
        private SelectItemListener listener;
        /**
         * An array filled at construction, so later changes to the manager's list do not appear
         * here; the elements are the same objects, so isSelected flips are visible through the
         * manager's references.
         */
        private ContactOrgUser[] users;

        UserAdapter(Context context, SelectItemListener listener) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
            // Sized from the count so that toArray fills this exact array.
            users = new ContactOrgUser[SelectedUserManager.getInstance().getSelectedUserCount()];
            SelectedUserManager.getInstance().getSelectedUsers().toArray(users);

            // 倒序展示已选用户
            for (int i = 0; i < users.length / 2; i++) {
                ContactOrgUser temp = users[i];
                users[i] = users[users.length - 1 - i];
                users[users.length - 1 - i] = temp;
            }
        }

        @Override
        public int getItemCount() {
            return users.length;
        }

        @Override
        public void onBindViewHolder(AnimatedMessageHolder<IHolderBean> holder, int position) {
            holder.bindData(users[position], position, users.length);
        }

        @Override
        public AnimatedMessageHolder<IHolderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_contact_select_user, parent, false);
            UserViewHolder holder = new UserViewHolder(itemView);
            // Every holder gets the same listener, the dialog's count updater.
            holder.setItemListener(listener);
            return holder;
        }
    }

    private interface SelectItemListener {
        void onItemClick(View itemView, ContactOrgUser user, int position);
    }

    /**
     * Row view for one user; it keeps the bound user so that a tap toggles that exact object.
     */
    private static class UserViewHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener {
        private ImageView checkIcon;
        private AdapterImageView avatarView;
        private TextView nameText;
        private ContactOrgUser user;
        private int position;
        private SelectItemListener itemListener;

        UserViewHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_select_status);
            avatarView = (AdapterImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(this);
        }

        void setItemListener(SelectItemListener listener) {
            itemListener = listener;
        }

        @Override
        public void onClick(View v) {
            // 切换选中状态
            user.isSelected = !user.isSelected;
            // The icon is updated here directly because a tap does not trigger a rebind of the
            // row.
            checkIcon.setImageResource(user.isSelected ? R.drawable.icon_cb_checked : R.drawable.icon_cb_normal);
            if (itemListener != null) {
                itemListener.onItemClick(itemView, user, position);
            }
        }

        @Override
        public void bindData(IHolderBean holderBean, int position, int totalLen) {
            super.bindData(holderBean, position, totalLen);
            this.position = position;
            // The adapter only binds ContactOrgUser entries, so this cast matches what
            // onBindViewHolder passes.
            user = (ContactOrgUser) holderBean;
            checkIcon.setImageResource(user.isSelected ? R.drawable.icon_cb_checked : R.drawable.icon_cb_normal);
            ImageLoadUtil.loadImageQuick(avatarView, user.avatar, R.drawable.icon_default_avatar);
            nameText.setText(user.nickName);
        }
    }
}
