/*
 * Worker-thread loader for GroupMemberPresenter. It pages through the SDK's member list, puts the
 * owner first, then asks ContactUserManager for profiles, and its MemberInfoCallback fills the
 * presenter's userList. Any exception posts a FetchErrorTask to the UI thread.
 */
package com.torbedor.plugin.im.presenter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.im.manager.ContactUserManager;

class MemberFetchTask implements Runnable {
    final GroupMemberPresenter presenter;
    final boolean isRefresh;
    MemberFetchTask(GroupMemberPresenter presenter, boolean isRefresh) {
        this.presenter = presenter;
        this.isRefresh = isRefresh;
    }

    @Override
    public void run() {
        try {
            // Cleared first so that a repeated fetch does not duplicate ids.
            presenter.memberIds.clear();
            EMCursorResult<String> result = null;
            do {
                // Fetches pages of 100, starting with an empty cursor, and follows each returned
                // cursor until it is null or empty; for example, 250 members take three calls.
                result = EMClient.getInstance().groupManager().fetchGroupMembers(presenter.groupId, result != null ? result.getCursor() : "", 100);
                presenter.memberIds.addAll(result.getData());
            } while (result.getCursor() != null && !result.getCursor().isEmpty());

            // Removing and then inserting at index 0 moves the owner to the front without
            // duplicating it, and adds the owner if no page contained it.
            presenter.memberIds.remove(presenter.group.getOwner());
            presenter.memberIds.add(0, presenter.group.getOwner());
            ContactUserManager.getInstance().getUserInfo(presenter.memberIds, new MemberInfoCallback(this));
        } catch (Exception e) {
            LOG.e(e);
            PluginRely.runOnUiThread(new FetchErrorTask(this));
        }
    }
}
