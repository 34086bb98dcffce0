/*
 * Extends the group profile presenter so that checkMembership is called once the view is created
 * and the base onViewCreated has run. Subclasses override that hook to find out whether the
 * signed-in user already belongs to the group.
 */
package com.torbedor.plugin.im.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.plugin.im.ui.AbsGroupProfileFragment;

/**
 * A group profile presenter that first asks whether the signed-in user is already in the group:
 * checkMembership runs when the page loads.
 */
public abstract class GroupPresenter<V extends AbsGroupProfileFragment> extends GroupProfilePresenter<V> {

    public GroupPresenter(V view) {
        super(view);
    }

    /**
     * Hook for finding out whether the user is a member; nothing by default.
     */
    protected void checkMembership() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkMembership();
    }
}
