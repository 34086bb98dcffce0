/*
 * Renders one contact row and handles taps on it, with behavior split by the presenter's select
 * mode. Outside select mode, a tap on a usable contact opens a one-to-one chat unless the contact
 * is the current user. Inside select mode, a tap toggles the contact's isSelected flag, reports it
 * to the SelectedUserManager singleton and asks the presenter to recount. bindData and onClick use
 * the same validity check and the same group-membership test, so the rows that bindData dims as
 * not selectable are also the rows onClick refuses.
 */
package com.torbedor.plugin.im.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.presenter.ContactListPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.widget.AdapterImageView;

public class ContactViewHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener {

    private ImageView                   selectIcon;
    private AdapterImageView            avatar;
    private TextView                    nickNameText;
    private TextView                    descText;
    /**
     * The bound row's contact. It is null until the first bindData, and isValidUser treats null as
     * unusable.
     */
    private ContactOrgUser              contactUser;
    private ContactListPresenter        presenter;
    /**
     * selectContainer is shown only outside select mode and selectGroup only inside it. Each
     * bindData sets both so that exactly one is visible.
     */
    private View                        selectContainer;
    private ViewGroup                   selectGroup;
    private TextView                    tipText;

    public ContactViewHolder(View itemView, ContactListPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        selectContainer = itemView.findViewById(R.id.contact_select_container);
        selectGroup = itemView.findViewById(R.id.contact_select_group);
        tipText = itemView.findViewById(R.id.contact_tip_text);
        selectIcon = itemView.findViewById(R.id.contact_select_img);
        avatar = itemView.findViewById(R.id.contact_small_img);
        nickNameText = itemView.findViewById(R.id.contact_small_name);
        descText = itemView.findViewById(R.id.contact_small_desc);
        itemView.setOnClickListener(this);
    }

    /**
     * A contact is usable only when it exists, has a non-empty userName and isActive() returns
     * true. Both rendering and tap handling check this before anything else.
     */
    private boolean isValidUser() {
        return contactUser != null && !TextUtils.isEmpty(contactUser.userName) && contactUser.isActive();
    }

    @Override
    public void onClick(View v) {
        if (!isValidUser()) {
            // An unusable contact gets a toast only outside select mode. The quick-click guard
            // stops rapid repeated taps from stacking toasts.
            if (!presenter.isSelectMode() && !PluginRely.inQuickClick()) {
                PluginRely.showToast(R.string.user_not_active);
            }
            return;
        }
        if (!presenter.isSelectMode()) {
            // Tapping your own entry does nothing. The 1 passed to jumpChat is the same value
            // ConversationViewHolder passes for non-group conversations.
            if (!ImHelper.isMyself(contactUser.userName)) {
                if (PluginRely.inQuickClick()) {
                    return;
                }
                ImHelper.jumpChat(contactUser.userName, 1);
            }
            return;
        }
        // When adding people to an existing group, members already in it cannot be toggled.
        // Membership is checked by the IM user name from ImHelper.getImUserName, and bindData
        // hides their select icon under the same condition.
        if (!presenter.isSelectForCreateGroup() && presenter.getGroupMember() != null && presenter.getGroupMember().contains(ImHelper.getImUserName(contactUser.userName))) {
            return;
        }
        // Only selecting is capped; deselecting never is. For example, with a limit of 10 and 10
        // already selected, a tap on an unselected contact is refused, but a tap on a selected one
        // still goes through. The cap does not apply when selecting for a new group. The toast
        // number comes from getGroupLimitUserCount, not from getSelectUserLimit.
        if (!presenter.isSelectForCreateGroup() && !contactUser.isSelected && SelectedUserManager.getInstance().getSelectedUserCount() >= presenter.getSelectUserLimit()) {
            if (!PluginRely.inQuickClick()) {
                PluginRely.showToast(ResourceUtil.getString(R.string.user_max_tip, SelectedUserManager.getInstance().getGroupLimitUserCount()));
            }
            return;
        }
        // The flag is flipped on the bean itself, so a later rebind shows the same state. The icon
        // is updated right away. Then the manager is updated before the presenter recounts.
        contactUser.isSelected = !contactUser.isSelected;
        selectIcon.setImageResource(contactUser.isSelected ? R.drawable.online_icon_selected : R.drawable.online_icon_select);
        SelectedUserManager.getInstance().update(contactUser);
        presenter.countSelectedUser();
    }

    @Override
    public void bindData(IHolderBean data, int position, int size) {
        super.bindData(data, position, size);
        contactUser = (ContactOrgUser) data;
        String name = contactUser.nickName;

        // Alpha 0.3 dims unusable contacts, existing group members and your own entry. Every other
        // row gets 1.0. The chosen value is applied to the avatar, the name and the description
        // together below.
        float alpha;
        if (presenter.isSelectMode()) {
            selectContainer.setVisibility(View.GONE);
            selectGroup.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            if (!isValidUser()) {
                alpha = 0.3F;
                tipText.setText(R.string.cannot_select);
                tipText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
                // In select mode, an unusable contact with no nickname shows the "not active"
                // string as its name.
                if (TextUtils.isEmpty(name)) name = ResourceUtil.getString(R.string.user_not_active);
            } else if (presenter.isSelectForCreateGroup()) {
                tipText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setImageResource(contactUser.isSelected ? R.drawable.online_icon_selected : R.drawable.online_icon_select);
                alpha = 1.0F;
            } else if (presenter.getGroupMember() != null && presenter.getGroupMember().contains(ImHelper.getImUserName(contactUser.userName))) {
                tipText.setText(R.string.already_in_group);
                tipText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
                alpha = 0.3F;
            } else {
                tipText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setImageResource(contactUser.isSelected ? R.drawable.online_icon_selected : R.drawable.online_icon_select);

                alpha = 1.0F;
            }
        } else {
            selectContainer.setVisibility(View.VISIBLE);
            selectGroup.setVisibility(View.GONE);
            // The description is hidden first and shown below only for an unusable contact that
            // still has a nickname.
            descText.setVisibility(View.GONE);
            if (!isValidUser()) {
                alpha = 0.3F;
                if (TextUtils.isEmpty(contactUser.nickName)) {
                    name = ResourceUtil.getString(R.string.user_not_active);
                    descText.setVisibility(View.GONE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                }
            } else if (ImHelper.isMyself(contactUser.userName)) {
                // Your own entry is dimmed but still shown. onClick ignores taps on it outside
                // select mode.
                alpha = 0.3F;
            } else {
                alpha = 1.0F;
            }
        }
        avatar.setAlpha(alpha);
        nickNameText.setAlpha(alpha);
        descText.setAlpha(alpha);
        ImageLoadUtil.loadImageQuick(avatar, contactUser.avatar, R.drawable.org_avatar_default);
        nickNameText.setText(name);
    }
}
