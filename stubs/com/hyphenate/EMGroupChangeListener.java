// Chat service replacement (stands in for the Hyphenate SDK): changes to the groups of the signed-in user.
package com.hyphenate;

/**
 * Fewer callbacks than the SDK's listener declares.
 */
public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);

    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

    void onMemberJoined(String groupId, String member);

    void onMemberExited(String groupId, String member);
}
