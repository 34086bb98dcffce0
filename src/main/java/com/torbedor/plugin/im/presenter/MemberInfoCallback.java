package com.torbedor.plugin.im.presenter;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.List;

/**
 * Receives profiles for memberIds, stores them on the presenter and posts ShowMembersTask.
 */
class MemberInfoCallback implements IRequestCallback<List<ContactOrgUser>> {
    final MemberFetchTask fetchTask;
    MemberInfoCallback(MemberFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public void onFailed(NetException e) {
        PluginRely.runOnUiThread(new ShowMembersErrorTask(this));
    }

    @Override
    public void onSuccess(List<ContactOrgUser> contactOrgUsers, boolean isCache) {
        if (contactOrgUsers != null) {
            // The owner is found by a key holding only userName and taken out. It goes back at the
            // head only outside select mode, so the owner cannot be picked. An owner missing from
            // the profiles leaves the list as it is.
            ContactOrgUser c = new ContactOrgUser();
            c.userName = ImHelper.getUserName(fetchTask.presenter.group.getOwner());
            int ownerIndex = contactOrgUsers.indexOf(c);
            if (ownerIndex >= 0) {
                c = contactOrgUsers.remove(ownerIndex);
                if (!fetchTask.presenter.isSelectMode())
                    contactOrgUsers.add(0, c);
            }
        }
        // A null result is stored as it is.
        fetchTask.presenter.userList = contactOrgUsers;

        PluginRely.runOnUiThread(new ShowMembersTask(this));
    }
}
