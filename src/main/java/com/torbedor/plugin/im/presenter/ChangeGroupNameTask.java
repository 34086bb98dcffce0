/*
 * Renames a group through the chat SDK off the UI thread. On success it posts an
 * UpdateGroupNameTask to the UI thread, and when the SDK throws it posts a GroupNameErrorTask
 * instead.
 */
package com.torbedor.plugin.im.presenter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

class ChangeGroupNameTask implements Runnable {
    final GroupProfileOwnerPresenter presenter;
    final String name;
    ChangeGroupNameTask(GroupProfileOwnerPresenter presenter, String name) {
        this.presenter = presenter;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            // This is a blocking SDK call; the group id comes from the presenter and the new name
            // is passed as given.
            EMClient.getInstance().groupManager().changeGroupName(presenter.getGroupId(), name);
            PluginRely.runOnUiThread(new UpdateGroupNameTask(this));
        } catch (HyphenateException e) {
            LOG.e(e);
            PluginRely.runOnUiThread(new GroupNameErrorTask(this));
        }
    }
}
