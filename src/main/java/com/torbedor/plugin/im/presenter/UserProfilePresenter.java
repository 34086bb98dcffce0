/*
 * Shows a contact's profile and lets the viewer clear their one-to-one chat history. The user name
 * comes from the `id` argument. Cached contact info is shown at once, and a fresh network copy
 * replaces it on the first creation. Clearing history goes through a confirm dialog whose listener
 * is set before the dialog is shown. After confirming, it clears the messages, deletes the
 * conversation's thumbnail directory in the background, then sets a result and closes the screen.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.ui.UserProfileFragment;
import com.torbedor.plugin.im.util.FileUtils;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.io.File;

public class UserProfilePresenter extends FragmentPresenter<UserProfileFragment> {

    private String userName;
    private ContactOrgUser userInfo;

    public UserProfilePresenter(UserProfileFragment view) {
        super(view);
    }

    /**
     * Needs the hosting activity to be an `ActivityBase`, since the cast is unchecked.
     */
    public void clearHistory() {
        AlertDialogController alertDialogController = ((ActivityBase) getView().getActivity()).getAlertDialogController();
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int buttonId, Object object) {
                // Only button id 11 counts as confirm; any other button closes the dialog with no
                // effect.
                boolean isOk = buttonId == 11;
                if (isOk) {
                    // The conversation is looked up by the IM form of the user name from
                    // `ImHelper.getImUserName`, as a one-to-one chat.
                    final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ImHelper.getImUserName(userName), EMConversation.EMConversationType.Chat);
                    if (conversation != null) {
                        conversation.clearAllMessages();
                        ThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Only the file deletion goes to a worker thread; message clearing
                                // has already run on the listener's thread.
                                FileUtils.deleteDirectorySafe(new File(IMClient.getInstance().getThumbCachePath(conversation.conversationId())));
                            }
                        });
                    }
                    // The toast, result code 15 and `finish` happen even when no conversation was
                    // found.
                    PluginRely.showToast(R.string.im_clear_chat_suc);
                    getView().setResult(15);
                    getView().finish();
                }
            }
        });
        String title = ResourceUtil.getString(R.string.clear_chat_history);
        String msg = ResourceUtil.getString(R.string.im_delete_group_chat_msg);
        String okString = ResourceUtil.getString(R.string.im_confirm);
        String cancel = ResourceUtil.getString(R.string.cancel);
        // Cancel and confirm labels are passed in that order, matching the button handling above.
        alertDialogController.showDialog(getView().getActivity(), title, msg, cancel, okString, true);
    }

    public ContactOrgUser getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // Defaults to "" when the argument is missing.
            userName = bundle.getString("id", "");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached lookup uses ImHelper.getUserName(userName), while the network fetch below
        // passes userName unchanged.
        userInfo = ContactUserManager.getInstance().getUserInfo(ImHelper.getUserName(userName));
        // The cached lookup may come back empty, and the view is updated with whatever it returns.
        getView().updateView(getUserInfo());
        // The fresh fetch runs only on the first creation, and a failed fetch is ignored so the
        // cached info stays on screen.
        if (savedInstanceState == null) {
            ContactUserManager.getInstance().getUserInfoNoCache(userName, new IRequestCallback<ContactOrgUser>() {
                @Override
                public void onSuccess(ContactOrgUser data, boolean isCache) {
                    if (isViewAttached()) {
                        userInfo = data;
                        getView().updateView(getUserInfo());
                    }
                }

                @Override
                public void onFailed(NetException e) {

                }
            });
        }
    }
}
