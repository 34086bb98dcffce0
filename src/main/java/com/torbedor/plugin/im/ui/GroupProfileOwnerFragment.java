/*
 * Shows the group profile to the group owner and lets them edit the name and description, toggle
 * whether the group is public and shown on the square, link reading content, clear history or
 * destroy the group. Edits open other screens with request codes 19, 20 and 22, whose results come
 * back through handleActivityResult and are passed to the presenter. The switch views are flipped
 * locally on click and the new state is sent to the presenter. updatePublicSettingView and
 * updateGroupDestroy only change the UI and never call the presenter.
 */
package com.torbedor.plugin.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.ui.view.widget.SwitchLayout;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.presenter.GroupProfileOwnerPresenter;
import com.torbedor.plugin.im.util.FileUtils;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.io.File;

public class GroupProfileOwnerFragment extends AbsGroupProfileFragment<GroupProfileOwnerPresenter> {

    private TextView clearMessagesView;
    private TextView destroyGroupView;
    /**
     * Container for the public-group options; it is visible only while publicSwitch is on.
     */
    private View publicSettingsLayout;

    private SwitchLayout publicSwitch;
    private SwitchLayout squareSwitch;

    private TextView relateReadHint;
    private ViewGroup readListLayout;

    public GroupProfileOwnerFragment() {
        setPresenter(new GroupProfileOwnerPresenter(this));
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_group_owner_profile;
    }

    @Override
    protected void initViews() {
        bindTextActions();
        initSwitches();
        readListLayout = rootView.findViewById(R.id.read_list_layout);
        relateReadHint = rootView.findViewById(R.id.read_info_text_2);

        // The read list row, group name row and description row all open editor screens from
        // onViewClicked.
        readListLayout.setOnClickListener(this);
        groupInfoView.setOnClickListener(this);
        groupDescView.setOnClickListener(this);
    }

    private void bindTextActions() {
        clearMessagesView = rootView.findViewById(R.id.clear_history_view);
        destroyGroupView = rootView.findViewById(R.id.destroy_group_view);

        clearMessagesView.setOnClickListener(this);
        destroyGroupView.setOnClickListener(this);
    }

    private void initSwitches() {
        publicSwitch = rootView.findViewById(R.id.public_group_switch);
        publicSettingsLayout = rootView.findViewById(R.id.public_settings_layout);
        squareSwitch = rootView.findViewById(R.id.square_switch);

        publicSwitch.setTitleAndTip(ResourceUtil.getString(R.string.group_join_freedom), ResourceUtil.getString(R.string.group_join_free_tip));
        squareSwitch.setTitle(ResourceUtil.getString(R.string.group_show_on_square));

        publicSwitch.setOnClickListener(this);
        squareSwitch.setOnClickListener(this);
    }

    @Override
    protected boolean prepareReadInfoContainer(ReadInfo info) {
        // A missing read info or a non-positive id counts as nothing linked. The hint then asks
        // the owner to link content, the container is hidden, and the method returns false.
        // Otherwise the book container is shown, the hint stays visible with empty text, and the
        // method returns true.
        if (info == null || info.id <= 0) {
            relateReadHint.setVisibility(View.VISIBLE);
            relateReadHint.setText(R.string.group_read_relate);
            readInfoContainer.setVisibility(View.GONE);
            return false;
        } else {
            bookContainer.setVisibility(View.VISIBLE);
            relateReadHint.setVisibility(View.VISIBLE);
            relateReadHint.setText("");
            return true;
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Request 19 comes from the name editor opened for groupInfoView; an unchanged name
        // returns early so no modify request is sent.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("data");
            if (mPresenter.getGroupName().equals(name)) {
                return;
            }
            mPresenter.modifyGroupName(name);
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("data");
            if (mPresenter.getGroupDesc().equals(content)) {
                return;
            }
            mPresenter.modifyGroupDesc(content);
        } else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            mPresenter.loadRelateInfo(true);
        }
    }

    @Override
    public void onShowView() {
        // Restores both switches and the public options' visibility from the presenter's current
        // state.
        updatePublicSettingView(mPresenter.isGroupPublic(), mPresenter.isShowOnSquare());
    }

    @Override
    public void onViewClicked(View v) {
        if (v == publicSwitch) {
            // The network check comes before any UI change, so an offline tap leaves the switch as
            // it was.
            if (PluginRely.isNetInvalid()) {
                PluginRely.showToast(R.string.network_general_error);
                return;
            }

            // The new state is computed from the switch's current state and set here by hand.
            // Turning public on shows the square switch reset to off and sends switchPublic(true,
            // false). Turning it off hides the square switch and sends switchPublic(false, false).
            boolean publicOn = !publicSwitch.isChecked();
            publicSwitch.setChecked(publicOn);
            if (publicOn) {
                publicSettingsLayout.setVisibility(View.VISIBLE);
                squareSwitch.setVisibility(View.VISIBLE);
                squareSwitch.setChecked(false);
            } else {
                publicSettingsLayout.setVisibility(View.GONE);
                squareSwitch.setVisibility(View.GONE);
            }
            mPresenter.switchPublic(publicOn, false);
        } else if (v == squareSwitch) {
            if (PluginRely.isNetInvalid()) {
                PluginRely.showToast(R.string.network_general_error);
                return;
            }

            // The square switch is visible only while the group is public, so the request always
            // keeps public on. Example: square off, tap, sends switchPublic(true, true).
            boolean checked = squareSwitch.isChecked();
            squareSwitch.setChecked(!checked);
            mPresenter.switchPublic(true, !checked);
        } else if (v == clearMessagesView) {
            AlertDialogController alert = ((ActivityBase) getActivity()).getAlertDialogController();
            alert.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object data) {
                    // Only event code 11 clears the history; an absent conversation still ends
                    // with the toast, result 15 and finish.
                    boolean ok = which == 11;
                    if (ok) {
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mPresenter.getGroupId(), EMConversation.EMConversationType.GroupChat);
                        if (conversation != null) {
                            conversation.clearAllMessages();
                            // Thumbnail cache deletion is disk work, so it runs on the thread pool
                            // after the messages have been cleared.
                            ThreadPool.submit(new Runnable() {
                                @Override
                                public void run() {
                                    File thumbPath = new File(IMClient.getInstance().getThumbCachePath(conversation.conversationId()));
                                    FileUtils.deleteDirectorySafe(thumbPath);
                                }
                            });
                        }
                        PluginRely.showToast(R.string.tip_clear_history_success);
                        setResult(15);
                        finish();
                    }
                }
            });

            String title = ResourceUtil.getString(R.string.tip_clear_history);
            String negative = ResourceUtil.getString(R.string.cancel);
            String positive = ResourceUtil.getString(R.string.delete);
            alert.showDialog(getActivity(), title, "", negative, positive, true);

        } else if (v == destroyGroupView) {
            AlertDialogController alert = ((ActivityBase) getActivity()).getAlertDialogController();
            alert.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object data) {
                    boolean ok = which == 11;
                    if (ok) {
                        // The network is checked again after confirmation, because the dialog may
                        // have stayed open while connectivity changed.
                        if (PluginRely.isNetInvalid()) {
                            PluginRely.showToast(R.string.network_general_error);
                            return;
                        }
                        mPresenter.destroyGroup();
                    }
                }
            });

            String title = ResourceUtil.getString(R.string.tip_destroy_group);
            String negative = ResourceUtil.getString(R.string.cancel);
            String positive = ResourceUtil.getString(R.string.destroy);
            alert.showDialog(getActivity(), title, "", negative, positive, true);
        } else if (v == readListLayout) {
            Bundle args = new Bundle();
            args.putString("id", mPresenter.getGroupId());
            // The current read info goes to the list screen only when one exists, so the list
            // screen may receive just the group id.
            if (mPresenter.getReadInfo() != null) {
                args.putParcelable("data", mPresenter.getReadInfo());
            }
            PluginRely.startActivityOrFragmentForResult(getActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im", "ReadListFragment"), args, 22, false);
        } else if (v == groupInfoView) {
            Bundle args = new Bundle();
            String content = "";
            // A default group name is sent as an empty string, so the editor starts blank rather
            // than with the placeholder; the "id" key carries the editor's title text.
            if (!mPresenter.isDefaultGroupName()) {
                content = mPresenter.getGroupName();
            }
            args.putString("data", content);
            args.putString("id", ResourceUtil.getString(R.string.edit_group_name));
            PluginRely.startActivityOrFragmentForResult(getActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im", "GroupEditFragment"), args, 19, true);
        } else if (v == groupDescView) {
            String content = "";
            // As with the name, a default description opens the publisher empty; its result
            // returns as request 20.
            if (!mPresenter.isDefaultGroupDesc()) {
                content = mPresenter.getGroupDesc();
            }
            PluginRely.jumpPublisherGroupDesc(content, 20);
        }
    }

    public void updateGroupDestroy() {
        // Ends the screen with result code 13, the same code used when a member leaves or is
        // removed.
        PluginRely.showToast(R.string.tip_destroy_group_success);
        setResult(13);
        finish();
    }

    /**
     * Only reflects state in the views and sends nothing to the presenter, so it can be called
     * with server values without starting another update.
     */
    public void updatePublicSettingView(boolean enable, boolean showOnSquare) {
        if (enable) {
            publicSettingsLayout.setVisibility(View.VISIBLE);
            squareSwitch.setVisibility(View.VISIBLE);
        } else {
            publicSettingsLayout.setVisibility(View.GONE);
            squareSwitch.setVisibility(View.GONE);
        }
        publicSwitch.setChecked(enable);
        squareSwitch.setChecked(showOnSquare);
    }
}
