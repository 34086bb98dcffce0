/*
 * Runs on the UI thread when MemberInfoCallback's profile request fails, and shows the error view
 * only while the view is attached and isRefresh is false.
 */
package com.torbedor.plugin.im.presenter;

class ShowMembersErrorTask implements Runnable {
    final MemberInfoCallback callback;
    ShowMembersErrorTask(MemberInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.fetchTask.presenter.isViewAttached())
            return;
        if (!callback.fetchTask.isRefresh){
            callback.fetchTask.presenter.getView().showError();
        }
    }
}
