// Chat service replacement (stands in for the Hyphenate SDK's server): the one in-process server state
// behind EMClient. Users, groups and every user's messages live here; each user's messages are kept in
// files/easemobDB/<user>.db. The public static calls are the server side: they let the start or a test
// act as another user (send a message, join or leave a group) while the signed-in user's client hears it.
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Hyphenate service, which runs on remote servers, this server lives in the test's
 * process: its users, groups and messages are in static maps guarded by the class lock, and each
 * change takes effect before the call returns.
 */
public final class ChatServer {
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int FILE_NOT_FOUND = 400;
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_ALREADY_JOINED = 601;
    public static final int GROUP_NOT_JOINED = 602;
    public static final int GROUP_PERMISSION_DENIED = 603;
    public static final int GROUP_MEMBERS_FULL = 604;

    private static final Map<String, String> users = new HashMap<>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    /** user -> conversation id -> messages, oldest first */
    private static final Map<String, Map<String, List<EMMessage>>> stores = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Group ids count up from 100001 and restart on reset(), whereas the service assigns its own
     * ids; tests rely on these fixed numbers, as the groups 100001 and 100002 they use show.
     */
    private static int nextGroupId = 100001;
    static Context context;

    private ChatServer() {
    }

    /** Forgets every user, group and message (files stay until written again); the client is signed out. */
    public static synchronized void reset() {
        EMClient.getInstance().logout(false);
        users.clear();
        groups.clear();
        stores.clear();
        nextGroupId = 100001;
    }

    public static synchronized void addUser(String user, String password) {
        users.put(user, password);
    }

    static synchronized int checkLogin(String user, String password) {
        if (!users.containsKey(user)) {
            return USER_NOT_FOUND;
        }
        return users.get(user).equals(password) ? 0 : USER_AUTHENTICATION_FAILED;
    }

    // ---- messages ----

    static synchronized Map<String, List<EMMessage>> store(String user) {
        Map<String, List<EMMessage>> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(user, store);
            load(user, store);
        }
        return store;
    }

    static synchronized List<EMMessage> messages(String user, String conversationId) {
        return store(user).computeIfAbsent(conversationId, id -> new ArrayList<>());
    }

    /** What one user's conversation holds, oldest first (a copy). */
    public static synchronized List<EMMessage> messagesOf(String user, String conversationId) {
        return new ArrayList<>(messages(user, conversationId));
    }

    /** Keeps a message in its owner's conversation (the sender's for SEND, the receiver's for RECEIVE). */
    static synchronized void keep(String user, EMMessage message) {
        messages(user, message.conversationId()).add(message);
        save(user);
    }

    /** Sends a text as another user: the server delivers it as it does the signed-in user's. */
    public static EMMessage sendText(String from, String to, String text, EMMessage.ChatType chatType) throws HyphenateException {
        return sendText(from, to, text, chatType, "commonTxt");
    }

    /** The same with its msgType ("commonTxt", "tip", "bookInfo"). */
    public static EMMessage sendText(String from, String to, String text, EMMessage.ChatType chatType, String msgType) throws HyphenateException {
        EMMessage message = new EMMessage(EMMessage.Type.TXT);
        message.body = new EMTextMessageBody(text);
        message.from = from;
        message.to = to;
        message.chatType = chatType;
        message.status = EMMessage.Status.SUCCESS;
        message.attributes.put("msgType", msgType);
        keep(from, message);
        deliver(message);
        return message;
    }

    /** Uploads the message's file if it has one, then gives each receiver its copy. */
    static void deliver(EMMessage message) throws HyphenateException {
        List<String> receivers = new ArrayList<>();
        synchronized (ChatServer.class) {
            if (message.chatType == EMMessage.ChatType.GroupChat) {
                EMGroup group = groups.get(message.to);
                if (group == null) {
                    throw new HyphenateException(GROUP_INVALID_ID, "group not found");
                }
                if (!group.has(message.from)) {
                    throw new HyphenateException(GROUP_NOT_JOINED, "not a member of the group");
                }
                receivers.add(group.owner);
                receivers.addAll(group.members);
            } else if (users.containsKey(message.to)) {
                receivers.add(message.to);
            } else {
                throw new HyphenateException(USER_NOT_FOUND, "user not found");
            }
            receivers.remove(message.from);
            if (message.body instanceof EMImageMessageBody) {
                EMImageMessageBody image = (EMImageMessageBody) message.body;
                String path = image.localUri == null ? null : image.localUri.getPath();
                if (path == null || !new File(path).isFile()) {
                    throw new HyphenateException(FILE_NOT_FOUND, "file not found");
                }
                image.remoteUrl = Uri.fromFile(new File(path)).toString();
            }
        }
        for (String receiver : receivers) {
            EMMessage copy = message.receivedCopy();
            keep(receiver, copy);
            final List<EMMessage> batch = Collections.singletonList(copy);
            toClient(receiver, client -> client.chatManager().dispatchReceived(batch));
        }
    }

    // ---- groups ----

    /** A group as the backend creates it, with its owner and first members. */
    public static synchronized String createGroup(String owner, String name, String description, boolean isPublic, int maxUsers, String... members) {
        String id = String.valueOf(nextGroupId++);
        EMGroup group = new EMGroup(id, name, description, owner, isPublic, maxUsers);
        Collections.addAll(group.members, members);
        groups.put(id, group);
        return id;
    }

    public static synchronized EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group not found");
        }
        return group;
    }

    /** The group, or null. */
    public static synchronized EMGroup findGroup(String groupId) {
        return groups.get(groupId);
    }

    public static synchronized void setPublic(String groupId, boolean isPublic) throws HyphenateException {
        group(groupId).isPublic = isPublic;
    }

    static synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> list = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.has(user)) {
                list.add(group);
            }
        }
        return list;
    }

    private static EMGroup ownedBy(String groupId, String user) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.owner.equalsIgnoreCase(user)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "only the owner may do this");
        }
        return group;
    }

    public static synchronized void destroyGroup(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        groups.remove(groupId);
        for (String member : group.members) {
            toClient(member, client -> client.groupManager().dispatch(l -> l.onGroupDestroyed(groupId, group.groupName)));
        }
    }

    /** A user joins a public group by himself. */
    public static synchronized void joinGroup(String user, String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group.has(user)) {
            throw new HyphenateException(GROUP_ALREADY_JOINED, "already a member");
        }
        if (!group.isPublic) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "the group is not open to join");
        }
        if (group.getMemberCount() >= group.maxUsers) {
            throw new HyphenateException(GROUP_MEMBERS_FULL, "the group is full");
        }
        group.members.add(user);
        tellOthers(group, user, l -> l.onMemberJoined(groupId, user));
    }

    /** The owner adds users; each is in at once (invitations are accepted automatically). */
    static synchronized void addUsers(String owner, String groupId, String[] newMembers) throws HyphenateException {
        EMGroup group = ownedBy(groupId, owner);
        if (group.getMemberCount() + newMembers.length > group.maxUsers) {
            throw new HyphenateException(GROUP_MEMBERS_FULL, "the group is full");
        }
        for (String member : newMembers) {
            if (group.has(member)) {
                continue;
            }
            group.members.add(member);
            toClient(member, client -> client.groupManager().dispatch(l -> l.onAutoAcceptInvitationFromGroup(groupId, owner, "")));
            tellOthers(group, member, l -> l.onMemberJoined(groupId, member));
        }
    }

    public static synchronized void leaveGroup(String user, String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group.owner.equalsIgnoreCase(user)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "the owner can't leave");
        }
        if (!group.members.remove(user)) {
            throw new HyphenateException(GROUP_NOT_JOINED, "not a member of the group");
        }
        tellOthers(group, user, l -> l.onMemberExited(groupId, user));
    }

    /** The owner removes a member (server side when the owner isn't the one signed in). */
    public static synchronized void removeUser(String owner, String groupId, String user) throws HyphenateException {
        EMGroup group = ownedBy(groupId, owner);
        if (!group.members.remove(user)) {
            throw new HyphenateException(GROUP_NOT_JOINED, "not a member of the group");
        }
        toClient(user, client -> client.groupManager().dispatch(l -> l.onUserRemoved(groupId, group.groupName)));
    }

    static synchronized void changeGroup(String owner, String groupId, String name, String description) throws HyphenateException {
        EMGroup group = ownedBy(groupId, owner);
        if (name != null) {
            group.groupName = name;
        }
        if (description != null) {
            group.description = description;
        }
    }

    private static void tellOthers(EMGroup group, String user, EMGroupManager.Event event) {
        List<String> others = new ArrayList<>(group.members);
        others.add(group.owner);
        others.remove(user);
        for (String other : others) {
            toClient(other, client -> client.groupManager().dispatch(event));
        }
    }

    // ---- the signed-in client ----

    interface ClientCall {
        void run(EMClient client);
    }

    /** Runs the call on the main thread when the user is the one signed in, in the same session. */
    private static void toClient(String user, ClientCall call) {
        EMClient client = EMClient.getInstance();
        if (user != null && user.equalsIgnoreCase(client.getCurrentUser())) {
            int session = client.session;
            main.post(() -> {
                if (session == client.session) {
                    call.run(client);
                }
            });
        }
    }

    /** The connection of the user's client drops with the given code (206 signed in elsewhere, ...). */
    public static void disconnect(String user, int errorCode) {
        toClient(user, client -> client.setConnected(false, errorCode));
    }

    public static void reconnect(String user) {
        toClient(user, client -> client.setConnected(true, 0));
    }

    // ---- files/easemobDB/<user>.db ----

    /** The process's application (the one EMClient.init was given, unless it has been replaced since). */
    private static Context application() {
        try {
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current != null) {
                return (Context) current;
            }
        } catch (ReflectiveOperationException e) {
            // no ActivityThread: keep the one from init
        }
        return context;
    }

    private static File file(String user) {
        Context app = application();
        return app == null ? null : new File(app.getFilesDir(), "easemobDB/" + user + ".db");
    }

    static synchronized void save(String user) {
        File file = file(user);
        if (file == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (List<EMMessage> list : store(user).values()) {
                for (EMMessage m : list) {
                    JSONObject o = new JSONObject();
                    o.put("id", m.msgId).put("time", m.msgTime).put("type", m.type.name())
                            .put("chatType", m.chatType.name()).put("direct", m.direct.name())
                            .put("status", m.status.name()).put("from", m.from).put("to", m.to)
                            .put("unread", m.unread).put("attributes", new JSONObject(m.attributes));
                    if (m.body instanceof EMTextMessageBody) {
                        o.put("text", ((EMTextMessageBody) m.body).getMessage());
                    } else if (m.body instanceof EMImageMessageBody) {
                        EMImageMessageBody image = (EMImageMessageBody) m.body;
                        o.put("local", image.localUri == null ? null : image.localUri.toString());
                        o.put("remote", image.remoteUrl);
                    }
                    array.put(o);
                }
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(array.length() == 0 ? new byte[0] : array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't write " + file, e);
        }
    }

    private static void load(String user, Map<String, List<EMMessage>> store) {
        File file = file(user);
        if (file == null || !file.isFile() || file.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                EMMessage m = new EMMessage(EMMessage.Type.valueOf(o.getString("type")));
                m.msgId = o.getString("id");
                m.msgTime = o.getLong("time");
                m.chatType = EMMessage.ChatType.valueOf(o.getString("chatType"));
                m.direct = EMMessage.Direct.valueOf(o.getString("direct"));
                m.status = EMMessage.Status.valueOf(o.getString("status"));
                m.from = o.optString("from");
                m.to = o.optString("to");
                m.unread = o.getBoolean("unread");
                JSONObject attributes = o.getJSONObject("attributes");
                for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    m.attributes.put(key, attributes.get(key));
                }
                if (m.type == EMMessage.Type.TXT) {
                    m.body = new EMTextMessageBody(o.getString("text"));
                } else {
                    String local = o.optString("local", null);
                    EMImageMessageBody image = new EMImageMessageBody(local == null ? null : Uri.parse(local));
                    image.remoteUrl = o.optString("remote", null);
                    m.body = image;
                }
                store.computeIfAbsent(m.conversationId(), id -> new ArrayList<>()).add(m);
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }
}
