/*
 * Generic base for IM fragments that ties each one to a FragmentPresenter subtype.
 */
package com.torbedor.plugin.im.ui;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class IMBaseFragment<P extends FragmentPresenter> extends BaseFragment<P> {
}
