/*
 * Declares an abstract presenter for user-selection fragments. Subclasses recount the selected
 * users and react when the selection changes.
 */
package com.torbedor.plugin.im.presenter;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public abstract class UserSelectPresenter<V extends BaseFragment> extends FragmentPresenter<V> {

    public UserSelectPresenter(V fragment) {
        super(fragment);
    }

    public abstract void countSelectedUser();

    public abstract void notifySelectUserChanged();
}
