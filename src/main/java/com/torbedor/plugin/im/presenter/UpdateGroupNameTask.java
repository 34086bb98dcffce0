package com.torbedor.plugin.im.presenter;

import com.torbedor.plugin.im.helper.GroupHelper;

/**
 * Runs only after the SDK rename succeeded. GroupHelper's stored name is updated only while the
 * view is still attached.
 */
class UpdateGroupNameTask implements Runnable {
    final ChangeGroupNameTask task;
    UpdateGroupNameTask(ChangeGroupNameTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.presenter.isViewAttached()) return;
        GroupHelper.getInstance().setGroupName(task.presenter.getGroupId(), task.name);
        task.presenter.getView().updateGroupInfo(task.name, task.presenter.getGroupDesc());
    }
}
