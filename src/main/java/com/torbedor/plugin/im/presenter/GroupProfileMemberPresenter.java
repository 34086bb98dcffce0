/*
 * Binds GroupProfilePresenter to GroupProfileMemberFragment and adds no behaviour of its own.
 */
package com.torbedor.plugin.im.presenter;

import com.torbedor.plugin.im.ui.GroupProfileMemberFragment;

public class GroupProfileMemberPresenter extends GroupProfilePresenter<GroupProfileMemberFragment> {
    public GroupProfileMemberPresenter(GroupProfileMemberFragment view) {
        super(view);
    }
}
