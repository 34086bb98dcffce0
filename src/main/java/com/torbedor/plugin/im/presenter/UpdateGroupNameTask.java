package com.torbedor.plugin.im.presenter;

import com.torbedor.plugin.im.helper.GroupHelper;

/**
 * Runs only after the SDK rename succeeded. GroupHelper's stored name is always updated; the view
 * only while it is still attached.
 */
class UpdateGroupNameTask implements Runnable {
    final ChangeGroupNameTask task;
    UpdateGroupNameTask(ChangeGroupNameTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        GroupHelper.getInstance().setGroupName(task.presenter.getGroupId(), task.name);
        if (!task.presenter.isViewAttached()) return;
        task.presenter.getView().updateGroupInfo(task.name, task.presenter.getGroupDesc());
    }
}
