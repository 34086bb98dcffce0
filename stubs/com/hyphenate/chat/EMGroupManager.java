// Chat service replacement (stands in for the Hyphenate SDK): the signed-in user's groups, over ChatServer.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    interface Event {
        void fire(EMGroupChangeListener listener);
    }

    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    private String user() {
        return client.getCurrentUser();
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    void dispatch(Event event) {
        for (EMGroupChangeListener listener : listeners) {
            event.fire(listener);
        }
    }

    /**
     * Empty, because groups are read from ChatServer on each call, whereas the SDK loads the
     * groups from its local database into memory.
     */
    public void loadAllGroups() {
    }

    /** The groups the signed-in user is in. */
    public List<EMGroup> getAllGroups() {
        return user() == null ? new ArrayList<>() : ChatServer.groupsOf(user());
    }

    /** One of the signed-in user's groups, or null. */
    public EMGroup getGroup(String groupId) {
        for (EMGroup group : getAllGroups()) {
            if (group.getGroupId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        checkLogin();
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        checkLogin();
        return ChatServer.group(groupId);
    }

    /** Members without the owner, pageSize at a time; the cursor is the index of the next page. */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        checkLogin();
        List<String> members = ChatServer.group(groupId).getMembers();
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(members.size(), from + pageSize);
        EMCursorResult<String> result = new EMCursorResult<>();
        result.setData(from < to ? new ArrayList<>(members.subList(from, to)) : Collections.<String>emptyList());
        result.setCursor(to < members.size() ? String.valueOf(to) : "");
        return result;
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        checkLogin();
        ChatServer.addUsers(user(), groupId, newMembers);
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        checkLogin();
        ChatServer.removeUser(user(), groupId, username);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        checkLogin();
        ChatServer.joinGroup(user(), groupId);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        checkLogin();
        ChatServer.leaveGroup(user(), groupId);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        checkLogin();
        ChatServer.changeGroup(user(), groupId, changedGroupName, null);
    }

    public void changeGroupDescription(String groupId, String description) throws HyphenateException {
        checkLogin();
        ChatServer.changeGroup(user(), groupId, null, description);
    }

    private void checkLogin() throws HyphenateException {
        if (user() == null) {
            throw new HyphenateException(201, "not logged in");
        }
    }
}
