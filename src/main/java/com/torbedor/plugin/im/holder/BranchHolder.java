/*
 * Shows one branch of the contact tree: its name, a member count and an icon when the branch is
 * active. A tap asks the presenter to open that branch. The constructor finds the views once and
 * sets the holder as the row's click listener. bindData must run before any click so the branch
 * field is set.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgBranch;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.presenter.ContactListPresenter;
import com.torbedor.plugin.im.util.ResourceUtil;

public class BranchHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener {

    private ContactListPresenter presenter;

    private TextView nameView;
    private TextView countView;
    private TextView activeIcon;

    private ContactOrgBranch branch;

    public BranchHolder(View view, ContactListPresenter presenter) {
        super(view);
        this.presenter = presenter;
        nameView = view.findViewById(R.id.name_view);
        countView = view.findViewById(R.id.contact_count_view);
        activeIcon = view.findViewById(R.id.contact_icon_view);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early while PluginRely.inQuickClick() is true, so those taps never reach the
        // presenter.
        if (PluginRely.inQuickClick())
            return;
        presenter.jumpToBranch(branch);

    }


    @Override
    public void bindData(IHolderBean item, int position, int count) {
        super.bindData(item, position, count);
        branch = (ContactOrgBranch) item;
        nameView.setText(branch.name);
        int shownCount = branch.count;
        // In select mode an active branch shows one less than its count (count 12 shows 11).
        // Otherwise the stored count is shown unchanged.
        if (presenter.isSelectMode() && branch.active)
            shownCount -= 1;
        countView.setText(ResourceUtil.getString(R.string.org_count, shownCount));
        activeIcon.setVisibility(branch.active ? View.VISIBLE : View.GONE);

    }
}
