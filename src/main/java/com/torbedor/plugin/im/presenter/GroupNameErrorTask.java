package com.torbedor.plugin.im.presenter;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Shows the shared failure toast and leaves the displayed name unchanged.
 */
class GroupNameErrorTask implements Runnable {
    final ChangeGroupNameTask task;
    GroupNameErrorTask(ChangeGroupNameTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.presenter.isViewAttached()) return;
        PluginRely.showToast(1745354823);
    }
}
