/*
 * Implements every group change callback of the chat SDK's listener with an empty body, so a
 * subclass overrides only the events it handles (member removed, group destroyed, invitation
 * auto-accepted, member joined or exited) and ignores the rest.
 */
package com.torbedor.plugin.im.listener;

import com.hyphenate.EMGroupChangeListener;

/**
 * The SDK's group change listener with empty methods; listeners override what they need.
 */
public class GroupChangeListener implements EMGroupChangeListener {
    @Override
    public void onUserRemoved(String groupId, String groupName) {
    }

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
    }

    @Override
    public void onMemberJoined(String groupId, String member) {
    }

    @Override
    public void onMemberExited(String groupId, String member) {
    }
}
