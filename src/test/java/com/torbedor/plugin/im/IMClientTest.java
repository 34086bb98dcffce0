/*
 * Exercises IMClient's operations over the ChatServer and Backend replacements, signed in as
 * WANGFANG before each test. The @Before hook registers a receiver through ActionManager for the
 * save-local-message and message-received actions. Every intent lands in broadcasts in arrival
 * order, so tests count them to tell which events were announced. Result turns an IMCallBack
 * outcome into a code that stays null until a callback fires, which is what the waits poll.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.im.IMCallBack;
import com.torbedor.iReader.module.idriver.im.bean.GroupInfo;
import com.torbedor.iReader.module.idriver.im.bean.ImInfo;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.manager.ContactUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** IMClient's jobs as the host calls them, over the chat service and backend replacements. */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {
    private final IMClient client = IMClient.getInstance();
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        Start.signIn("WANGFANG");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("action_im_save_local_message");
        filter.addAction("ACTION_IM_ON_MESSAGE_RECEIVED");
        ActionManager.registerBroadcastReceiver(receiver, filter);
    }

    private String groupOwnedByMe() {
        // Returns the first group in the local group manager that WANGFANG owns, and fails the
        // test if there is none.
        for (com.hyphenate.chat.EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            if (group.getOwner().equals(Backend.imId("WANGFANG"))) {
                return group.getGroupId();
            }
        }
        throw new AssertionError("WANGFANG owns a sample group");
    }

    /**
     * code is 0 on success, the reported code on error, and null while no callback has come;
     * progress is ignored.
     */
    private static class Result implements IMCallBack {
        Integer code;

        @Override
        public void onSuccess() {
            code = 0;
        }

        @Override
        public void onError(int code, String error) {
            this.code = code;
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    @Test
    public void loginChecksCredentialsAndLoadsGroupsBeforeSuccess() {
        Result empty = new Result();
        client.login("", "x", empty);
        // An empty user name fails with -1 before the call returns, since the test asserts without
        // waiting.
        assertEquals(Integer.valueOf(-1), empty.code);

        Result unknown = new Result();
        client.login("p-7-nobody", "x", unknown);
        Start.waitFor(() -> unknown.code != null);
        // An unknown IM id fails later with ChatServer.USER_NOT_FOUND.
        assertEquals(Integer.valueOf(ChatServer.USER_NOT_FOUND), unknown.code);

        List<Integer> groupsAtSuccess = new ArrayList<>();
        client.login(Backend.imId("WANGFANG"), "wangfang123", new Result() {
            @Override
            public void onSuccess() {
                // Records how many groups the group manager holds at the moment success is
                // reported.
                groupsAtSuccess.add(EMClient.getInstance().groupManager().getAllGroups().size());
            }
        });
        Start.waitFor(() -> !groupsAtSuccess.isEmpty());
        // A count of 1 shows that the owned group is loaded before onSuccess is called.
        assertEquals(Integer.valueOf(1), groupsAtSuccess.get(0));
        assertTrue(client.isLogin());
    }

    @Test
    public void logoutsClearTheCaches() {
        ContactOrgUser user = new ContactOrgUser();
        user.userName = "ZHANGWEI";
        ContactUserManager.getInstance().addUserInfo(user);
        Result result = new Result();
        client.logoutAsync(true, result);
        Start.waitFor(() -> result.code != null);
        // logoutAsync(true) drops the cached contact user and leaves the client logged out.
        assertNull(ContactUserManager.getInstance().getUserInfo("ZHANGWEI"));
        assertFalse(client.isLogin());

        ContactUserManager.getInstance().addUserInfo(user);
        // logoutSync(true) returns 0 and also drops the cached contact user.
        assertEquals(0, client.logoutSync(true));
        assertNull(ContactUserManager.getInstance().getUserInfo("ZHANGWEI"));
    }

    @Test
    public void unreadCountAndMessageSizeFollowReceivedMessages() throws Exception {
        assertEquals(0, client.getUnreadMsgCount());
        assertEquals(0, client.getMsgSize());
        ChatServer.sendText(Backend.imId("ZHANGWEI"), Backend.imId("WANGFANG"), "你好", EMMessage.ChatType.Chat);
        ChatServer.sendText(Backend.imId("ZHANGWEI"), Backend.imId("WANGFANG"), "在吗", EMMessage.ChatType.Chat);
        // Two direct messages produce two broadcasts, the first with the message-received action.
        Start.waitFor(() -> broadcasts.size() == 2);
        assertEquals("ACTION_IM_ON_MESSAGE_RECEIVED", broadcasts.get(0).getAction());
        assertEquals(2, client.getUnreadMsgCount());
        // The chat manager takes the plain user name "ZHANGWEI", not the IM id, and counts 2
        // unread for it and 0 for LIMING.
        assertEquals(2, client.getChatManager().getUnreadMsgCount("ZHANGWEI"));
        assertEquals(0, client.getChatManager().getUnreadMsgCount("LIMING"));
        File db = new File(PluginRely.getAppContext().getFilesDir(), "easemobDB/" + Backend.imId("WANGFANG") + ".db");
        assertTrue(client.getMsgSize() > 0);
        // getMsgSize equals the length of the user's database file under files/easemobDB, named by
        // the IM id.
        assertEquals(db.length(), client.getMsgSize());

        EMClient.getInstance().chatManager().getConversation(Backend.imId("ZHANGWEI")).markAllMessagesAsRead();
        // Marking the conversation read brings the total unread count back to 0.
        assertEquals(0, client.getUnreadMsgCount());
    }

    @Test
    public void aGroupTipInTheBatchIsMarkedReadAndNotAnnounced() throws Exception {
        String group = groupOwnedByMe();
        // The last argument tags the message as "tip".
        ChatServer.sendText(Backend.imId("ZHANGWEI"), group, "张伟 加入了群聊", EMMessage.ChatType.GroupChat, "tip");
        Start.settle();
        // A tip message is neither broadcast nor left unread.
        assertTrue(broadcasts.isEmpty());
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(group).getUnreadMsgCount());
    }

    @Test
    public void pathsAndUserNames() {
        assertEquals("g-7-42", client.getImUserName("42", true));
        assertEquals("p-7-42", client.getImUserName("42", false));
        // Groups get the "g-7-" prefix and users "p-7-", and an id that already has a prefix is
        // returned unchanged.
        assertEquals("p-1-2", client.getImUserName("p-1-2", false));
        assertTrue(client.getLogFilePath().endsWith("/core_log/"));
        assertTrue(client.getThumbCachePath("x").endsWith("/files/" + Backend.imId("WANGFANG") + "/x"));
        // Without an argument, the thumbnail path is the per-user path with "<IM id>/x" removed,
        // which is the shared base ending in "/files/".
        assertEquals(client.getThumbCachePath(), client.getThumbCachePath("x").replace(Backend.imId("WANGFANG") + "/x", ""));
    }

    @Test
    public void membersJoiningOrLeavingMyGroupSaveATipWithTheirNickname() throws Exception {
        String group = groupOwnedByMe();
        ChatServer.joinGroup(Backend.imId("ZHAOLI"), group);
        Start.waitFor(() -> broadcasts.size() == 1);
        EMMessage joined = broadcasts.get(0).getParcelableExtra("data");
        // The tip uses the member's nickname "赵丽", not the IM id, and carries msgType "tip".
        assertEquals("赵丽 加入了群聊", ((EMTextMessageBody) joined.getBody()).getMessage());
        assertEquals("tip", joined.getStringAttribute("msgType", ""));
        // The same tip is saved as the group conversation's last message.
        assertEquals(joined.getMsgId(), EMClient.getInstance().chatManager().getConversation(group).getLastMessage().getMsgId());

        ChatServer.leaveGroup(Backend.imId("ZHAOLI"), group);
        Start.waitFor(() -> broadcasts.size() == 2);
        EMMessage left = broadcasts.get(1).getParcelableExtra("data");
        assertEquals("赵丽 退出了群聊", ((EMTextMessageBody) left.getBody()).getMessage());
    }

    @Test
    public void noTipWhileTheOwnerManagesMembersUntilTenSecondsAfter() throws Exception {
        String group = groupOwnedByMe();
        // Two starts and one end are issued around a join and a leave, and neither event is
        // announced.
        client.startManageGroupUser(group);
        client.startManageGroupUser(group);
        ChatServer.joinGroup(Backend.imId("ZHAOLI"), group);
        client.endManageGroupUser(group);
        ChatServer.leaveGroup(Backend.imId("ZHAOLI"), group);
        Start.settle();
        assertTrue(broadcasts.isEmpty());

        // After ten seconds of main-looper time, a join is announced again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        ChatServer.joinGroup(Backend.imId("ZHAOLI"), group);
        Start.waitFor(() -> broadcasts.size() == 1);
    }

    @Test
    public void destroyedGroupAndRemovalAreAnnouncedWithTheirExtra() throws Exception {
        List<String> memberOf = new ArrayList<>();
        for (com.hyphenate.chat.EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            memberOf.add(group.getGroupId());
        }
        String mine = groupOwnedByMe();
        String other = ChatServer.createGroup(Backend.imId("HUANGTAO"), "g", "", true, 5);
        ChatServer.joinGroup(Backend.imId("WANGFANG"), other);
        ChatServer.destroyGroup(other);
        Start.waitFor(() -> broadcasts.size() == 1);
        EMMessage destroyed = broadcasts.get(0).getParcelableExtra("data");
        // The destroy broadcast carries extra "destroy" and is addressed to the destroyed group.
        assertEquals("destroy", destroyed.getStringAttribute("extra", ""));
        assertEquals(other, destroyed.getTo());
        assertEquals(Collections.singletonList(mine), memberOf);

        String third = ChatServer.createGroup(Backend.imId("HUANGTAO"), "g", "", true, 5, Backend.imId("WANGFANG"));
        ChatServer.removeUser(Backend.imId("HUANGTAO"), third, Backend.imId("WANGFANG"));
        Start.waitFor(() -> broadcasts.size() == 2);
        EMMessage removed = broadcasts.get(1).getParcelableExtra("data");
        // Removal is broadcast with extra "removed" and the text "你已被移出该群".
        assertEquals("removed", removed.getStringAttribute("extra", ""));
        assertEquals("你已被移出该群", ((EMTextMessageBody) removed.getBody()).getMessage());
    }

    @Test
    public void changeAppKeyIsFalseWhenTheSdkThrows() {
        // An empty app key makes the SDK throw, and changeAppKey reports false instead of failing.
        assertFalse(client.changeAppKey(""));
    }

    @Test
    public void groupInfoForOneIdAndForAList() throws Exception {
        String mine = groupOwnedByMe();
        // A second group whose name is this literal string, created with false as its flag
        // argument.
        String unnamed = ChatServer.createGroup(Backend.imId("WANGFANG"), "$#zyjx_%group_name%_zyjx#$", "", false, 5);
        List<Object> answers = new ArrayList<>();
        client.getGroupInfo(Arrays.asList(mine, unnamed), new IRequestCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> data, boolean isCache) {
                answers.add(data);
            }

            @Override
            public void onFailed(NetException exception) {
                answers.add(exception);
            }
        });
        Start.waitFor(() -> !answers.isEmpty());
        // Settling after the first answer makes sure the callback fires only once.
        Start.settle();
        assertEquals(1, answers.size());
        @SuppressWarnings("unchecked")
        List<GroupInfo> infos = (List<GroupInfo>) answers.get(0);
        assertEquals(2, infos.size());
        // The answer order is not fixed, so each info is picked out by its group id.
        GroupInfo named = infos.get(0).groupId.equals(mine) ? infos.get(0) : infos.get(1);
        GroupInfo placeholder = infos.get(0).groupId.equals(mine) ? infos.get(1) : infos.get(0);
        assertEquals("周末读书会", named.groupName);
        assertEquals("每周末一起读一本书", named.groupDesc);
        assertEquals(3, named.memberCount);
        // The owned group reports three members and one avatar per member.
        assertEquals(3, named.avatar.size());
        assertEquals("王芳", placeholder.groupName);
        // The other group comes back with the owner's nickname as its name and the default
        // description.
        assertEquals("这个群还没有群介绍", placeholder.groupDesc);

        List<NetException> failures = new ArrayList<>();
        IRequestCallback<List<GroupInfo>> failing = new IRequestCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> data, boolean isCache) {
            }

            @Override
            public void onFailed(NetException exception) {
                failures.add(exception);
            }
        };
        client.getGroupInfo(new ArrayList<>(), failing);
        client.logoutSync(false);
        client.getGroupInfo(Collections.singletonList(mine), failing);
        // An empty id list fails with -1, and a request made after logoutSync(false) fails with
        // 201; both arrive without waiting.
        assertEquals(-1, failures.get(0).code);
        assertEquals(201, failures.get(1).code);
    }

    @Test
    public void aServerErrorCodeReachesProcessError() {
        // Signs in as NOBODY, a user the backend does not know.
        PluginRely.signIn(PluginRely.getAppContext(), "NOBODY", "", "", "7", PluginRely.getImInfo());
        List<Boolean> handled = new ArrayList<>();
        NetHelper.getInstance().get(ImUrls.USER_INFO_URL, new ErrorHandlingCallback<ImInfo>() {
            @Override
            public void onSuccess(ImInfo data, boolean isCache) {
            }

            @Override
            public void onFailed(NetException e, boolean wasHandled) {
                // The server's code 100122 reaches onFailed marked as handled, and the handling
                // logs the user out once.
                assertEquals(100122, e.code);
                handled.add(wasHandled);
            }
        }, Collections.singletonMap("usr", "NOBODY"));
        Start.waitFor(() -> !handled.isEmpty());
        assertTrue(handled.get(0));
        assertEquals(1, MineRely.logouts);
    }
}
