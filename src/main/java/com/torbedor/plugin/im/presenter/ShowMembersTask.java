/*
 * Runs on the UI thread after MemberInfoCallback has stored userList, switching the attached view
 * to its success state and updating its content.
 */
package com.torbedor.plugin.im.presenter;

class ShowMembersTask implements Runnable {
    final MemberInfoCallback callback;
    ShowMembersTask(MemberInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.fetchTask.presenter.isViewAttached())
            return;

        callback.fetchTask.presenter.getView().showSuccess();
        callback.fetchTask.presenter.getView().updateContent();
    }
}
