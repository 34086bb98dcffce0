/*
 * UI-thread failure handler for ChangeGroupNameTask that shows a general network error toast,
 * skipped once the presenter's view is detached; the name on screen is left unchanged.
 */
package com.torbedor.plugin.im.presenter;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;

class GroupNameErrorTask implements Runnable {
    final ChangeGroupNameTask task;
    GroupNameErrorTask(ChangeGroupNameTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.presenter.isViewAttached()) return;
        PluginRely.showToast(R.string.network_general_error);
    }
}
