// Chat service replacement (stands in for the Hyphenate SDK): a group of the server state.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    final String groupId;
    String groupName;
    String description;
    final String owner;
    boolean isPublic;
    final int maxUsers;
    final long createTime = System.currentTimeMillis();
    /** Members, the owner left out. */
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
        this.maxUsers = maxUsers;
    }

    boolean has(String user) {
        return owner.equalsIgnoreCase(user) || members.contains(user);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        synchronized (ChatServer.class) {
            return new ArrayList<>(members);
        }
    }

    /** Members with the owner. */
    public int getMemberCount() {
        return members.size() + 1;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
