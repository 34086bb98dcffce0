/*
 * Shows one ContactGroup row, an icon resource plus a title, and turns a tap on the row into the
 * presenter's jumpMyGroup call. The bound group is kept in a field, but the click path never reads
 * it, so every row sends the same call.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactGroup;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.presenter.ContactListPresenter;

public class GroupHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener {

    private ContactListPresenter presenter;
    private ImageView iconView;
    private TextView titleView;

    private ContactGroup group;

    public GroupHolder(View itemView, ContactListPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        iconView = itemView.findViewById(R.id.avatar_view);
        titleView = itemView.findViewById(R.id.name_view);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks made while PluginRely.inQuickClick() is true return before the presenter is
        // called.
        if (PluginRely.inQuickClick())
            return;
        presenter.jumpMyGroup();
    }

    @Override
    public void bindData(IHolderBean item, int position, int count) {
        super.bindData(item, position, count);
        group = (ContactGroup) item;
        iconView.setImageResource(group.resId);
        titleView.setText(group.title);
    }
}
