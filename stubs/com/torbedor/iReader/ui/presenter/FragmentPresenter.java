// Host app stand-in: a page's presenter; its page forwards the lifecycle to it.
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class FragmentPresenter<V extends BaseFragment> {
    private V mView;
    private boolean attached;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /** True from onCreate until the page is destroyed. */
    public boolean isViewAttached() {
        return attached && mView != null;
    }

    public void onCreate(Bundle savedInstanceState) {
        attached = true;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        attached = false;
    }
}
