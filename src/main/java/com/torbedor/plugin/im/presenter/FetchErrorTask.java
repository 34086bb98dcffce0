/*
 * Runs on the UI thread after MemberFetchTask fails, and shows the error view only while the view
 * is attached and the fetch's isRefresh flag is false.
 */
package com.torbedor.plugin.im.presenter;

class FetchErrorTask implements Runnable {
    final MemberFetchTask fetchTask;
    FetchErrorTask(MemberFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public void run() {
        if (!fetchTask.presenter.isViewAttached())
            return;
        if (!fetchTask.isRefresh){
            fetchTask.presenter.getView().showError();
        }
    }
}
