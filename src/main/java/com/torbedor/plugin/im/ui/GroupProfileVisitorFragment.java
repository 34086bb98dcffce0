/*
 * Shows the group profile to a user who may not be a member yet, with the member total, a
 * collapsible description and a join button. When member data arrives, updateMemberView refreshes
 * the count and updateJoinStatus sets the button to open the chat, join the group, or report that
 * the group is full. Clicking the button either opens the chat and closes this screen a second
 * later, or asks the presenter to join. The screen also closes when request 13 returns result 13.
 */
package com.torbedor.plugin.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.presenter.GroupProfileVisitorPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.List;

public class GroupProfileVisitorFragment extends AbsGroupProfileFragment<GroupProfileVisitorPresenter> {

    private TextView memberTotalText;
    private LinearLayout expandLayout;
    private TextView expandText;
    private ImageView expandArrow;
    private TextView joinGroupButton;
    /**
     * Tracks whether the description shows all lines; onViewClicked toggles it between a
     * three-line cap and Integer.MAX_VALUE.
     */
    private boolean expanded = false;

    public GroupProfileVisitorFragment() {
        setPresenter(new GroupProfileVisitorPresenter(this));
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_group_visitor_profile;
    }

    @Override
    protected void initViews() {
        memberTotalText = rootView.findViewById(R.id.member_count_text_2);
        expandLayout = rootView.findViewById(R.id.expand_layout);
        expandText = rootView.findViewById(R.id.expand_text);
        expandArrow = rootView.findViewById(R.id.expand_arrow);
        joinGroupButton = rootView.findViewById(R.id.join_button_2);

        expandLayout.setOnClickListener(this);
        joinGroupButton.setOnClickListener(this);
    }

    @Override
    public void updateGroupInfo(String name, String desc) {
        super.updateGroupInfo(name, desc);
        groupNameText.setTextColor(PluginRely.getColor(R.color.common_text_primary));
        // Runs after layout so the line count and ellipsis reflect the new text. The toggle
        // appears only when the last of the maxLines visible lines is ellipsized; while expanded,
        // the check fails and the toggle is hidden.
        groupDescText.post(new Runnable() {
            @Override
            public void run() {
                int ellipsisCount = 0;
                if (groupDescText.getLineCount() >= groupDescText.getMaxLines()) {
                    ellipsisCount = groupDescText.getLayout().getEllipsisCount(groupDescText.getMaxLines() - 1);
                }

                if (ellipsisCount > 0) {
                    expandLayout.setVisibility(View.VISIBLE);
                } else {
                    expandLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Both codes must be 13, the code the member and owner screens set when the user leaves,
        // is removed, or the group is destroyed.
        if (requestCode == 13 && resultCode == 13) {
            finish();
        }
    }

    @Override
    public void onViewClicked(View v) {
        if (v == expandLayout) {
            if (expanded) {
                expanded = false;
                expandText.setText(R.string.expand);
                expandArrow.setImageResource(R.drawable.icon_expand);
                groupDescText.setMaxLines(3);
            } else {
                expanded = true;
                expandText.setText(R.string.fold);
                expandArrow.setImageResource(R.drawable.icon_fold);
                groupDescText.setMaxLines(Integer.MAX_VALUE);
            }
        } else if (v == joinGroupButton) {
            if (mPresenter.isGroupMember()) {
                ImHelper.jumpChat(mPresenter.getGroupId(), 2);
                // The chat is opened first, and this screen finishes one second later through the
                // view's handler.
                getView().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                mPresenter.joinGroup();
            }
        }
    }

    @Override
    public void updateMemberView(int count, List<ContactOrgUser> users) {
        super.updateMemberView(count, users);
        memberTotalText.setText(ResourceUtil.getString(R.string.selected_users_count, count));
        // A new member count or membership can change the button state, so it is recomputed after
        // every member update.
        updateJoinStatus();
    }

    public void updateJoinStatus() {
        // The fields may not be set yet if this runs before initViews, so nothing is changed until
        // both exist.
        if (joinGroupButton == null || mPresenter == null) {
            return;
        }
        if (mPresenter.isGroupMember()) {
            joinGroupButton.setEnabled(true);
            joinGroupButton.setText(R.string.group_already_join);
        } else {
            // Full means strictly above the limit. Example: with a limit of 500, a count of 500
            // still allows joining, while 501 disables the button with the full label. A member's
            // button stays enabled so it can open the chat.
            if (mPresenter.getMemberCount() > SelectedUserManager.getInstance().getGroupLimitUserCount()) {
                joinGroupButton.setEnabled(false);
                joinGroupButton.setText(R.string.group_member_full);
            } else {
                joinGroupButton.setEnabled(true);
                joinGroupButton.setText(R.string.join_group);
            }
        }
    }
}
