/*
 * Renders a fixed system entry in the conversation list from a ConversationSys bean: either the
 * group square entry or a system message entry. A tap on the group square view type opens the
 * group square, and any other type opens the system message page with the entry's newestMsgTime.
 * The red dot and the divider are recomputed on every bind, so reused rows do not keep the
 * previous entry's state.
 */
package com.torbedor.plugin.im.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ConversationSys;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.presenter.ConversationListPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.widget.AdapterImageView;

public class SysConversationViewHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener {

    private ConversationSys  sysConversation;
    private AdapterImageView avatar;
    private View             redDot;
    private TextView         titleText;
    private TextView         descText;
    private View             divider;

    public SysConversationViewHolder(final View itemView, ConversationListPresenter presenter) {
        super(itemView);
        avatar = itemView.findViewById(R.id.contact_small_img);
        redDot = itemView.findViewById(R.id.con_red_dot);
        titleText = itemView.findViewById(R.id.con_name);
        descText = itemView.findViewById(R.id.con_text);
        divider = itemView.findViewById(R.id.divider);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
        // view type 23 is the group square entry
        if (sysConversation.getViewType() == IHolderBean.ITEM_TYPE_GROUP_SQUARE) {
            ImHelper.jumpGroupSquare();
        } else {
            PluginRely.jumpToSysMessagePage(sysConversation == null ? 0 : sysConversation.newestMsgTime);
        }
    }

    @Override
    public void bindData(IHolderBean data, int position, int size) {
        super.bindData(data, position, size);
        sysConversation = (ConversationSys) data;
        // avatar holds a drawable resource id and is set directly, with no image loading.
        avatar.setImageResource(sysConversation.avatar);

        if (data.getViewType() == IHolderBean.ITEM_TYPE_GROUP_SQUARE) {
            redDot.setVisibility(View.GONE);
        } else {
            // The red dot depends on PluginRely.isShowMsgRedTip for the newest message time. The
            // group square entry never shows it.
            redDot.setVisibility(PluginRely.isShowMsgRedTip(sysConversation.newestMsgTime) ? View.VISIBLE : View.GONE);
        }
        titleText.setText(sysConversation.title);
        // TextUtils.isEmpty covers both null and empty, so either one hides the description.
        if (!TextUtils.isEmpty(sysConversation.desc)) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(sysConversation.desc);
        } else {
            descText.setVisibility(View.GONE);
        }
        // The divider is reset to visible on every bind and then hidden only for
        // ITEM_TYPE_CONVERSATION_SYS rows.
        divider.setVisibility(View.VISIBLE);
        if (sysConversation.getViewType() == IHolderBean.ITEM_TYPE_CONVERSATION_SYS) {
            divider.setVisibility(View.GONE);
        }
    }
}
