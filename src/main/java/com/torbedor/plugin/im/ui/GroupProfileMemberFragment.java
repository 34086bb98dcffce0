/*
 * Shows the group profile to an ordinary member and lets them clear the local chat history, leave
 * the group, or expand a long group description. While the screen is resumed, a broadcast receiver
 * passes saved tip messages to onSaveTipMessage, which closes the screen when this user has been
 * removed or the group destroyed. Leaving the group runs the SDK call on the thread pool and hops
 * back to the UI thread to close. Every exit path calls setResult before finish, with 13 for
 * leaving, removal or destruction and 15 for a cleared history.
 */
package com.torbedor.plugin.im.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.TipMessageCallback;
import com.torbedor.plugin.im.presenter.GroupProfileMemberPresenter;
import com.torbedor.plugin.im.receiver.SaveTipReceiver;
import com.torbedor.plugin.im.util.FileUtils;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.io.File;

public class GroupProfileMemberFragment extends AbsGroupProfileFragment<GroupProfileMemberPresenter> implements TipMessageCallback {

    /**
     * Created in onCreate and registered only between onResume and onPause, so tip messages are
     * handled only while the screen is in the foreground.
     */
    private SaveTipReceiver saveMessageReceiver;
    private TextView clearHistoryView;
    private TextView leaveGroupView;
    private LinearLayout expandLayout;
    private TextView expandText;
    private ImageView expandArrow;
    /**
     * Whether the description currently shows all its lines (true) or is capped at three (false);
     * toggled by clicks on expandLayout.
     */
    private boolean expanded = false;

    public GroupProfileMemberFragment() {
        setPresenter(new GroupProfileMemberPresenter(this));
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_group_member_profile;
    }

    @Override
    protected void initViews() {
        expandLayout = rootView.findViewById(R.id.expand_layout);
        expandText = rootView.findViewById(R.id.expand_text);
        expandArrow = rootView.findViewById(R.id.expand_arrow);

        // Both action views and the expand row use this fragment as their click listener;
        // onViewClicked tells them apart by reference.
        bindActionButtons();
        expandLayout.setOnClickListener(this);
    }

    private void bindActionButtons() {
        clearHistoryView = rootView.findViewById(R.id.clear_history_view);
        leaveGroupView = rootView.findViewById(R.id.leave_group_view);

        clearHistoryView.setOnClickListener(this);
        leaveGroupView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveMessageReceiver = new SaveTipReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is never left registered while
        // the screen is paused.
        ActionManager.unregisterBroadcastReceiver(saveMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("action_im_save_local_message");
        // A registration failure is only logged, and the screen then simply gets no tip messages.
        try {
            ActionManager.registerBroadcastReceiver(saveMessageReceiver, filter);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public void updateGroupInfo(String name, String desc) {
        super.updateGroupInfo(name, desc);
        // Posting defers the check until the text view has been laid out, when getLayout and
        // getLineCount reflect the new description.
        groupDescText.post(new Runnable() {
            @Override
            public void run() {
                int ellipsisCount = 0;
                // Ellipsis is checked only on the last visible line. Example: with maxLines 3, a
                // description that wraps to five lines reaches 3 lines with an ellipsis on line
                // index 2, so the toggle is shown; a two-line description keeps the count at 0 and
                // hides it. While expanded, maxLines is Integer.MAX_VALUE, so this test fails and
                // the toggle is hidden.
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
    public void onSaveTipMessage(EMMessage message) {
        // Tip messages for other groups are ignored; only messages addressed to this screen's
        // group id go further.
        if (!message.getTo().equals(mPresenter.getGroupId())) {
            return;
        }

        try {
            String extra = message.getStringAttribute("extra");

            // Only the "removed" and "destroy" extras close the screen; any other value, or none,
            // leaves it open.
            if ("removed".equals(extra) || "destroy".equals(extra)) {
                if ("removed".equals(extra)) {
                    PluginRely.showToast(R.string.tip_user_removed_by_owner);
                } else {
                    PluginRely.showToast(R.string.tip_group_destroyed);
                }
                setResult(13);
                finish();
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClicked(View v) {
        if (v == clearHistoryView) {
            AlertDialogController alert = ((ActivityBase) getActivity()).getAlertDialogController();
            alert.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object data) {
                    // Only event code 11 goes ahead with the clear; any other code leaves the
                    // history as it is.
                    boolean ok = which == 11;
                    if (ok) {
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mPresenter.getGroupId(), EMConversation.EMConversationType.GroupChat);
                        // With no local conversation there is nothing to clear, but the success
                        // toast, result 15 and finish still follow.
                        if (conversation != null) {
                            conversation.clearAllMessages();
                            // Deleting the thumbnail cache directory touches the disk, so it runs
                            // on the thread pool; the conversation id is read there from the
                            // captured conversation.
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
        } else if (v == leaveGroupView) {
            AlertDialogController alert = ((ActivityBase) getActivity()).getAlertDialogController();
            alert.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object data) {
                    boolean ok = which == 11;
                    if (ok) {
                        // The progress dialog stays up until one of the two UI-thread runnables
                        // below hides it.
                        PluginRely.showProgressDialog("");
                        ThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The SDK call blocks on the network, so it runs on the pool.
                                    // If it or the local bookkeeping throws, the catch block only
                                    // hides the dialog and the screen stays open.
                                    EMClient.getInstance().groupManager().leaveGroup(mPresenter.getGroupId());
                                    GroupHelper.getInstance().groupUserRemoved(mPresenter.getGroupId());
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // By the time the worker finishes, the fragment may be
                                            // detached; the null check keeps setResult and finish
                                            // from running without an activity.
                                            if (getActivity() != null) {
                                                PluginRely.hideProgressDialog();
                                                setResult(13);
                                                finish();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    LOG.e(e);
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                PluginRely.hideProgressDialog();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });

            String title = ResourceUtil.getString(R.string.tip_exit_group);
            String negative = ResourceUtil.getString(R.string.cancel);
            String positive = ResourceUtil.getString(R.string.exit);
            alert.showDialog(getActivity(), title, "", negative, positive, true);
        } else if (v == expandLayout) {
            // Collapsing goes back to three lines, the same cap the ellipsis check in
            // updateGroupInfo reads through getMaxLines.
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
        }
    }
}
