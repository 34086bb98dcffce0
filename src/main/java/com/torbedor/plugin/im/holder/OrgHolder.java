/*
 * Shows one ContactOrg row with its name and a formatted member count. Unlike the branch and group
 * holders, it registers no click listener on its view.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.widget.TextView;

import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrg;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.presenter.ContactListPresenter;
import com.torbedor.plugin.im.util.ResourceUtil;

public class OrgHolder extends AnimatedMessageHolder<IHolderBean> {

    private ContactListPresenter presenter;

    private TextView nameView;
    private TextView countView;

    private ContactOrg org;

    public OrgHolder(View itemView, ContactListPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        nameView = itemView.findViewById(R.id.name_view);
        countView = itemView.findViewById(R.id.contact_count_view);
    }

    @Override
    public void bindData(IHolderBean item, int position, int count) {
        super.bindData(item, position, count);
        org = (ContactOrg) item;
        nameView.setText(org.name);

        // Select mode always subtracts one, whatever the org's other fields hold: a count of 30
        // shows 29, and a count of 0 would show -1.
        int shownCount = presenter.isSelectMode() ? org.count - 1 : org.count;
        countView.setText(ResourceUtil.getString(R.string.org_count, shownCount));
    }
}
