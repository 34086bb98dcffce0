/*
 * Wraps the EMClient chat SDK as a process-wide singleton that implements IIMClient. init runs
 * only in the main process, configures the SDK and registers connection, message and group
 * listeners; login, logout and lookups then pass through to the SDK. Group member join and exit
 * events become local tip messages broadcast through ActionManager, but only for groups owned by
 * the current user that are not marked by startManageGroupUser. endManageGroupUser schedules
 * removal of that mark ten seconds later on a main-thread Handler, so a group marked without a
 * later end call stays marked. The multi-group getGroupInfo sends one request per id and reports
 * once every id has answered.
 */
package com.torbedor.plugin.im;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.im.IIMClient;
import com.torbedor.iReader.module.idriver.im.IIMConnectionListener;
import com.torbedor.iReader.module.idriver.im.IMCallBack;
import com.torbedor.iReader.module.idriver.im.bean.GroupInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.listener.ChatMessageListener;
import com.torbedor.plugin.im.listener.GroupChangeListener;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * im sdk client
 */
public class IMClient implements IIMClient {

    /**
     * 创建群聊临时任务延迟执行时间
     */
    private static final long DELAY = 10 * 1000;

    /**
     * Bound to the main looper, so PendingGroupTask removals run on the UI thread; the same
     * handler cancels them when a task is reposted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 消息管理
     */
    private MessageManager chatManager;

    /**
     * Set right after EMClient.init in the main process; stays false in any other process because
     * init returns early there.
     */
    private boolean mIsInit = false;
    /**
     * 标记本地是否主动创建的群聊
     */
    private volatile List<String> mOwnerOperatingGroups = new ArrayList<>();
    /**
     * 管理群聊成员临时任务
     */
    private volatile Map<String, PendingGroupTask> mPendingTask = new HashMap<>();

    /**
     * Private, so the only instance is the one InstanceHolder creates on the first getInstance
     * call.
     */
    private IMClient() {

    }

    public static IMClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Finds the current process name by matching this pid in the running-process list. It returns
     * null when the list is null or has no match, and init treats null as a non-main process.
     */
    private String getAppName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                try {
                    if (procInfo.pid == pid) {
                        processName = procInfo.processName;
                        break;
                    }
                } catch (Exception e) {
                    LOG.WTF("IM_MDQ", e.getMessage(), e);
                }
            }
        }
        return processName;
    }

    /**
     * 所有的全局资源存储
     *
     * @return String
     */
    private String getImBasePath() {
        // Gives <external storage>/Android/data/<package>/<IM key>/ with a trailing separator, so
        // callers append folder names directly.
        return Environment.getExternalStorageDirectory() + "/Android/data/"
                + PluginRely.getPackageName() + File.separator + PluginRely.getIMKey()
                + File.separator;
    }

    /**
     * Called after each single-group reply, and does nothing until dataList holds an entry for
     * every id. It then reports success if at least one group succeeded, and failure only if all
     * failed. Example: for ids [a, b], a fails and then b succeeds; the second call sees size 2
     * and success true, so onSuccess gets a list holding only b's info.
     */
    private void handleResult(@NonNull List<String> groupIds, @NonNull List<GroupInfo> list, @NonNull Map<String, Boolean> dataList, @NonNull IRequestCallback<List<GroupInfo>> callback) {
        if (dataList.size() != groupIds.size()) {
            return;
        }
        boolean success = false;
        for (String groupId : groupIds) {
            Boolean isSuccess = dataList.get(groupId);
            if (null != isSuccess) {
                success |= isSuccess;
            }
        }

        if (success) {
            callback.onSuccess(list, false);
        } else {
            callback.onFailed(new NetException(-1, "获取群信息失败"));
        }
    }

    /**
     * Saves a read tip naming the member into the group's local conversation, broadcasts it for
     * the UI, and then notifies GroupHelper of the removal.
     */
    private void onMemberExit(String username, String groupId) {
        EMMessage message = getChatManager().saveTipMessage(ResourceUtil.getString(R.string.im_is_quite_group, username), groupId);
        sendBroadcast(message);
        // 更新群成员信息
        GroupHelper.getInstance().groupUserRemoved(groupId);
    }

    /**
     * Mirror of onMemberExit with the join text, followed by GroupHelper.groupUserAdded.
     */
    private void onMemberJoined(String username, String groupId) {
        EMMessage message = getChatManager().saveTipMessage(ResourceUtil.getString(R.string.im_is_join_group, username), groupId);
        sendBroadcast(message);
        // 更新群成员信息
        GroupHelper.getInstance().groupUserAdded(groupId);
    }

    /**
     * Receivers find the tip message under the "data" extra of the action_im_save_local_message
     * intent.
     */
    private void sendBroadcast(@NonNull EMMessage message) {
        Intent intent = new Intent("action_im_save_local_message");
        intent.putExtra("data", message);
        ActionManager.sendBroadcast(intent);
    }

    /**
     * Forwards the error id to ImHelper.processError only while an IM page is showing; otherwise
     * the disconnect gets no handling here.
     */
    private void syncLogout(int errorId) {
        if (ImHelper.isImPage()) {
            ImHelper.processError(errorId, true);
        }
    }

    /**
     * Returns false, with the stack trace printed, when the SDK throws on the new key.
     */
    public boolean changeAppKey(String appKey) {
        try {
            EMClient.getInstance().changeAppkey(appKey);
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Drops cached group and contact user data; both logout paths call it.
     */
    public void clearCache() {
        GroupHelper.getInstance().clear();
        ContactUserManager.getInstance().clear();
    }

    /**
     * 群主创建群聊完成
     *
     * @param groupId String
     */
    public void endManageGroupUser(String groupId) {
        // Empty ids are ignored and no task is scheduled.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // 延迟还原状态
        PendingGroupTask task = mPendingTask.get(groupId);
        // An existing task is reused: its pending run is cancelled and posted again, so repeated
        // end calls push the removal to ten seconds after the last call.
        if (task != null) {
            mHandler.removeCallbacks(task);
        } else {
            task = new PendingGroupTask(groupId, this);
            mPendingTask.put(groupId, task);
        }
        mHandler.postDelayed(task, DELAY);
    }

    @NonNull
    public MessageManager getChatManager() {
        // Created on first use and then handed to every caller.
        if (chatManager == null) {
            chatManager = new MessageManager();
        }
        return chatManager;
    }

    public String getCurUserName() {
        return EMClient.getInstance().getCurrentUser();
    }

    /**
     * The single-group lookup is left entirely to GroupHelper.
     */
    public void getGroupInfo(String groupId, IRequestCallback<GroupInfo> callback) {
        GroupHelper.getInstance().getGroupInfo(groupId, callback);
    }

    public void getGroupInfo(List<String> groupIds, IRequestCallback<List<GroupInfo>> callback) {

        // With a null callback nothing is requested at all.
        if (callback == null) return;

        // Fails with code 201 when the SDK remembers no logged-in user.
        if (!isLogin()) {
            callback.onFailed(new NetException(201, "Im 未登录"));
            return;
        }

        if (groupIds == null || groupIds.size() == 0) {
            callback.onFailed(new NetException(-1, "groupIds 为空"));
            return;
        }
        // Both collections are shared by all per-id callbacks: groupInfoList collects successful
        // results in reply order, and dataList records each id's outcome. Duplicate ids collapse
        // into one map key, so the size check in handleResult never passes and the callback is
        // never called.
        List<GroupInfo> groupInfoList = new ArrayList<>();
        Map<String, Boolean> dataList = new HashMap<>();
        for (String groupId : groupIds) {
            getGroupInfo(groupId, new IRequestCallback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo data, boolean isCache) {
                    dataList.put(groupId, true);
                    groupInfoList.add(data);
                    handleResult(groupIds, groupInfoList, dataList, callback);
                }

                @Override
                public void onFailed(NetException exception) {
                    dataList.put(groupId, false);
                    handleResult(groupIds, groupInfoList, dataList, callback);
                }
            });
        }
    }

    /**
     * Builds the SDK id as prefix-companyId-name, with g for groups and p for people; for example,
     * user 42 in company 7 gives p-7-42. Any name that already contains a hyphen is returned
     * unchanged, as if it already had a prefix.
     */
    public String getImUserName(String userName, boolean isGroup) {
        // 已带前缀或为空时原样返回
        if (TextUtils.isEmpty(userName) || userName.contains("-")) {
            return userName;
        }
        return (isGroup ? "g" : "p") + "-" + ImHelper.getCompanyId() + "-" + userName;
    }

    /**
     * 请把 log 文件写到该目录
     *
     * @return String
     */
    public String getLogFilePath() {
        // Sits under the IM base path as .../<IM key>/core_log/.
        return getImBasePath() + "core_log" + File.separator;
    }

    /**
     * Reports the size of the current user's local SDK database file, but only while some
     * conversation still holds messages. No conversations, only empty ones, or a missing file all
     * give 0.
     */
    public long getMsgSize() {
        Map<String, EMConversation> conversations =
                EMClient.getInstance().chatManager().getAllConversations();
        if (conversations == null || conversations.size() == 0) {
            return 0L;
        }

        // 所有会话都没有消息时视为大小为 0
        boolean needDelete = true;
        for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
            if (entry.getValue() != null && entry.getValue().getAllMsgCount() != 0) {
                needDelete = false;
                break;
            }
        }
        if (needDelete) {
            return 0L;
        }
        // The result depends on the SDK keeping its per-user database at this fixed path under the
        // app's files dir; if the file is not there, the result is 0.
        File file = new File(PluginRely.getAppContext().getFilesDir(), "easemobDB/"
                + EMClient.getInstance().getCurrentUser() + ".db");
        if (!file.exists()) {
            return 0L;
        }
        return file.length();
    }

    /**
     * 聊天图片 根目录
     *
     * @return String
     */
    public String getThumbCachePath() {
        return getImBasePath() + "files" + File.separator;
    }

    /**
     * 聊天图片 当前用户目录
     *
     * @return String
     */
    public String getThumbCachePath(String userName) {
        // Per-chat folder: the files/ root, then the current SDK user, then the given name, with
        // no trailing separator.
        return getThumbCachePath()
                + EMClient.getInstance().getCurrentUser()
                + File.separator + userName;
    }

    public int getUnreadMsgCount() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    public void init(Context context, final IIMConnectionListener connectionListener) {
        String processAppName = getAppName(context);
        // 只在主进程中初始化
        if (processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
            LOG.E("IM_MDQ", "im enter the service process!");
            return;
        }
        EMOptions options = new EMOptions();
        // Invitations are accepted without user action, attachments and thumbnails are handled by
        // the SDK, login is restored automatically, and the app key comes from the host through
        // PluginRely.
        options.setAcceptInvitationAlways(true);
        options.setAutoTransferMessageAttachments(true);
        options.setAutoDownloadThumbnail(true);
        // 自动接受群邀请
        options.setAutoAcceptGroupInvitation(true);
        options.setAutoLogin(true);
        options.setEnableStatistics(false);
        options.setAppKey(PluginRely.getImInfo().appKey);
        EMClient.getInstance().init(context, options);
        // Set after init and before the listeners are added, so isInit turns true once the SDK is
        // initialised.
        mIsInit = true;
        EMClient.getInstance().setDebugMode(false);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                LOG.E("IM_MDQ", "IM 服务器连接成功");
                if (null != connectionListener) {
                    connectionListener.onConnected();
                }
            }

            @Override
            public void onDisconnected(final int errorCode) {
                LOG.E("IM_MDQ", "IM 服务器连接中断，errorCode:" + errorCode);
                // Both the outer listener and syncLogout run on the UI thread through PluginRely.
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != connectionListener) {
                            connectionListener.onDisconnected(errorCode);
                        }
                        // Codes 206, 216 and 217 give error id 50000, and 207 gives 100122; 305
                        // and any other code reach only the outer listener.
                        switch (errorCode) {
                            case 206:
                                // 在其它设备登录
                                syncLogout(50000);
                                break;
                            case 207:
                                // 账号被删除
                                syncLogout(100122);
                                break;
                            case 305:
                                // 账号被封禁，不处理
                                break;
                            case 216:
                                // 修改密码被挤下线
                                syncLogout(50000);
                                break;
                            case 217:
                                // 被其它设备挤下线
                                syncLogout(50000);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(new ChatMessageListener() {
            @SuppressLint("MissingSuperCall")
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                // 群聊提示消息不发送新消息通知
                boolean common = list == null || list.size() == 0;
                // A null or empty batch leaves common true, so it still triggers the broadcast.
                if (list != null && list.size() > 0) {
                    // A group tip text in the batch marks its conversation as read; the broadcast
                    // is skipped only when the batch holds nothing but tips.
                    // Messages without msgType are treated as "commonTxt".
                    for (EMMessage message : list) {
                        if (message.getChatType() == EMMessage.ChatType.GroupChat &&
                                message.getType() == EMMessage.Type.TXT &&
                                "tip".equals(message.getStringAttribute("msgType", "commonTxt"))) {
                            // 将提示消息标记为已读
                            EMConversation conversation =
                                    EMClient.getInstance().chatManager().getConversation(message.getTo());
                            if (conversation != null) {
                                conversation.markAllMessagesAsRead();
                            }
                            continue;
                        }
                        common = true;
                    }
                }
                if (common) {
                    // The intent carries no extras, so receivers learn only that messages arrived.
                    ActionManager.sendBroadcast(new Intent("ACTION_IM_ON_MESSAGE_RECEIVED"));
                }
            }
        });

        EMClient.getInstance().groupManager().addGroupChangeListener(new GroupChangeListener() {
            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                super.onAutoAcceptInvitationFromGroup(groupId, inviter, inviteMessage);
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                super.onGroupDestroyed(groupId, groupName);
                // Destroy and removal tips are only created, not saved locally; the extra
                // attribute, destroy or removed, is the only difference between the two.
                EMMessage message = getChatManager().createTipMessage(ResourceUtil.getString(R.string.im_group_destroy), groupId);
                message.setAttribute("extra", "destroy");
                sendBroadcast(message);
            }

            @Override
            public void onMemberExited(String groupId, String memberName) {
                super.onMemberExited(groupId, memberName);

                // 群主创建群聊， 接受邀请操作自己不显示消息
                if (isOwnerOperatingGroup(groupId)) {
                    return;
                }

                // Exit tips appear only when the locally known group's owner is the current user;
                // a group absent from the SDK's group list produces no tip.
                EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                if (group != null && ImHelper.isMyself(group.getOwner())) {
                    // The nickname lookup is asynchronous; if it fails or the nickname is blank,
                    // the raw member id is shown.
                    ContactUserManager.getInstance().getUserInfo(memberName, new IRequestCallback<ContactOrgUser>() {
                        @Override
                        public void onFailed(NetException exception) {
                            // get user info failed, show member Id
                            IMClient.this.onMemberExit(memberName, groupId);
                        }

                        @Override
                        public void onSuccess(ContactOrgUser user, boolean isCache) {
                            String name = memberName;
                            if (user != null && !TextUtils.isEmpty(user.nickName)) {
                                name = user.nickName;
                            }
                            IMClient.this.onMemberExit(name, groupId);
                        }
                    });
                }
            }

            @Override
            public void onMemberJoined(String groupId, String member) {
                super.onMemberJoined(groupId, member);

                // 群主创建群聊， 接受邀请操作自己不显示消息
                if (isOwnerOperatingGroup(groupId)) {
                    return;
                }

                EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                if (group != null && ImHelper.isMyself(group.getOwner())) {
                    // Same flow as exits: the nickname if one is found, else the member id, then
                    // the outer onMemberJoined.
                    ContactUserManager.getInstance().getUserInfo(member, new IRequestCallback<ContactOrgUser>() {
                        @Override
                        public void onFailed(NetException exception) {
                            // get user info failed, show member Id
                            IMClient.this.onMemberJoined(member, groupId);
                        }

                        @Override
                        public void onSuccess(ContactOrgUser user, boolean isCache) {
                            String name = member;
                            if (user != null && !TextUtils.isEmpty(user.nickName)) {
                                name = user.nickName;
                            }
                            IMClient.this.onMemberJoined(name, groupId);
                        }
                    });
                }
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                super.onUserRemoved(groupId, groupName);
                EMMessage message = getChatManager().createTipMessage(ResourceUtil.getString(R.string.im_group_remove), groupId);
                message.setAttribute("extra", "removed");
                sendBroadcast(message);
            }
        });
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Reflects the SDK's remembered login, not a live connection.
     */
    public boolean isLogin() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Empty ids are never reported as marked.
     */
    public boolean isOwnerOperatingGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return mOwnerOperatingGroups.contains(groupId);
    }

    public void login(String userName, String password, final IMCallBack callback) {
        // Empty credentials fail at once with code -1 and the SDK is not called; in every other
        // case the SDK results go straight to the callback, which may be null.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            if (null != callback) {
                callback.onError(-1, "用户名或密码为空");
            }
            return;
        }
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                LOG.E("IM_MDQ", "登录聊天服务器失败！");
                if (null != callback) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                LOG.I("IM_MDQ", "progress:" + progress + "; status:" + status);
                if (null != callback) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into the SDK's memory before the caller is
                // told of success, so lookups right after login can see them.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LOG.I("IM_MDQ", "登录聊天服务器成功！");
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void logoutAsync(boolean unbindToken, final IMCallBack callback) {
        // unbindToken is passed unchanged to the SDK; the cache is cleared only in onSuccess.
        EMClient.getInstance().logout(unbindToken, new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                if (null != callback) {
                    callback.onError(code, error);
                }
                // 登出失败之后不需要清空缓存
            }

            @Override
            public void onProgress(int progress, String status) {
                if (null != callback) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onSuccess() {
                // 登出成功之后清空缓存
                IMClient.getInstance().clearCache();
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    public int logoutSync(boolean unbindToken) {
        // The cache is cleared before the blocking SDK logout, so it ends empty even when logout
        // returns an error code; the SDK's code is returned as is.
        IMClient.getInstance().clearCache();

        return EMClient.getInstance().logout(unbindToken);
    }

    /**
     * 开始创建群聊
     *
     * @param groupId String
     */
    public void startManageGroupUser(String groupId) {

        // Empty ids are ignored.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        // Cancels a removal still pending from an earlier end call, so the group stays marked
        // through the new setup; the task object stays in mPendingTask for reuse.
        PendingGroupTask task = mPendingTask.get(groupId);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
        // The id is kept once, so a single delayed removal clears it.
        if (!mOwnerOperatingGroups.contains(groupId)) {
            mOwnerOperatingGroups.add(groupId);
        }
    }

    /**
     * The JVM creates INSTANCE once, on the first access to this holder class, under its
     * class-initialisation lock.
     */
    private static class InstanceHolder {

        private static final IMClient INSTANCE = new IMClient();
    }

    /**
     * 自己创建群聊的标记有延迟消除作用
     */
    private static class PendingGroupTask implements Runnable {

        private String groupId;
        /**
         * Weak reference, so a posted task does not keep the client reachable by itself.
         */
        private WeakReference<IMClient> clientRef;

        public PendingGroupTask(String groupId, IMClient imClient) {
            this.groupId = groupId;
            this.clientRef = new WeakReference<>(imClient);
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            // 延迟删除
            if (clientRef != null && clientRef.get() != null) {
                clientRef.get().mOwnerOperatingGroups.remove(groupId);
            }
        }
    }
}
