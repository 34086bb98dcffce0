/*
 * Renders one EMGroup as a list row showing its group avatar and name, and opens that group's chat
 * on tap. The name is fetched asynchronously through GroupHelper each time the row is bound.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.presenter.GroupListPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.widget.GroupAvatarView;

public class GroupViewHolder extends AnimatedMessageHolder<EMGroup> implements View.OnClickListener {

    private GroupAvatarView     avatar;
    private TextView            nameText;
    private EMGroup             group;

    public GroupViewHolder(final View itemView, GroupListPresenter presenter) {
        super(itemView);
        avatar = itemView.findViewById(R.id.contact_small_img);
        nameText = itemView.findViewById(R.id.contact_small_name);
        // The avatar width is set once from the list avatar dimen, a different size from the one
        // the conversation row uses.
        avatar.setWidth(PluginRely.getDimen(R.dimen.im_avatar_list_size));
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
        // Passes 2 as the chat type, the same value ConversationViewHolder passes for group chat
        // conversations.
        ImHelper.jumpChat(group.getGroupId(),2);
    }

    @Override
    public void bindData(EMGroup data, int position, int size) {
        super.bindData(data, position, size);
        group = data;
        avatar.setAvatar(group.getGroupId());
        // The name arrives asynchronously, and a failure shows "name unknown". A callback that
        // fires after the row was rebound to another group leaves the row as it is.
        final EMGroup boundGroup = group;
        GroupHelper.getInstance().getGroupName(group.getGroupId(), new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data, boolean isCache) {
                if (group != boundGroup) return;
                // The name is read back through GroupHelper's synchronous getter rather than taken
                // from the callback's data argument.
                nameText.setText(GroupHelper.getInstance().getGroupName(group.getGroupId()));

            }

            @Override
            public void onFailed(NetException e) {
                if (group != boundGroup) return;
                nameText.setText(R.string.name_unknown);
            }
        });
    }
}
