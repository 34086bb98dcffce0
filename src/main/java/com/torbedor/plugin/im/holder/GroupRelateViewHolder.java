/*
 * Binds one recommended-group row: a joined badge, avatar, name, member count, description and a
 * horizontally scrolling strip of book tags. bindData stores the item in relateInfo, which
 * fillGroupInfo and onClick then read. When the item's group info is not yet valid, it is filled
 * from the chat SDK's local group or from GroupHelper requests. Their callbacks write back into
 * that same object before refreshing the text. Tapping the row or the book strip opens the group's
 * visitor profile.
 */
package com.torbedor.plugin.im.holder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.BookInfo;
import com.torbedor.plugin.im.bean.GroupRelateInfo;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.presenter.GroupSquarePresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.GroupAvatarView;
import com.torbedor.plugin.im.widget.HorizontalScrollViewNoBack;

public class GroupRelateViewHolder extends AnimatedMessageHolder<GroupRelateInfo> implements View.OnClickListener {

    /**
     * Tag sizes are read once when the class loads and are shared by every holder; createTag
     * applies them to each tag it builds.
     */
    private static final int tagHeight = PluginRely.getDimen(R.dimen.dp_23);
    private static final int tagPadding = PluginRely.getDimen(R.dimen.dp_8);
    private static final int tagMargin = PluginRely.getDimen(R.dimen.dp_3_5);

    private GroupSquarePresenter presenter;
    private TextView joinedView;
    private GroupAvatarView avatarView;
    private TextView nameView;
    private TextView memberCountView;
    private TextView descView;
    private HorizontalScrollViewNoBack bookScrollView;
    private LinearLayout bookContainer;

    /**
     * Item bound most recently; the failure callbacks compare it with their own item to tell
     * whether the row has since been rebound.
     */
    private GroupRelateInfo relateInfo;

    public GroupRelateViewHolder(View itemView, GroupSquarePresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        joinedView = itemView.findViewById(R.id.tv_im_group_joined);
        avatarView = itemView.findViewById(R.id.iv_im_group_avatar);
        nameView = itemView.findViewById(R.id.tv_im_group_name);
        memberCountView = itemView.findViewById(R.id.tv_im_group_member_count);
        descView = itemView.findViewById(R.id.tv_im_group_desc);
        bookScrollView = itemView.findViewById(R.id.horizontal_scroll_im_group_book);
        bookContainer = itemView.findViewById(R.id.layout_im_group_book_container);

        avatarView.setWidth(PluginRely.getDimen(R.dimen.dp_57));

        itemView.setOnClickListener(this);
        // Registering the strip as well means a tap on the book tags also opens the group profile,
        // the same as a tap elsewhere on the row.
        bookScrollView.setOnClickListener(this);
    }

    /**
     * Builds one tag that stays on a single line and is ellipsized past 15 ems, with height
     * tagHeight and tagMargin on both sides, so neighbouring tags sit 2 × tagMargin apart.
     * isRelate picks the background: true for linked books, false for the common-read entry.
     */
    private TextView createTag(String name, boolean isRelate) {
        TextView textView = new TextView(itemView.getContext());

        int tagPadding = GroupRelateViewHolder.tagPadding;
        textView.setPadding(tagPadding, 0, tagPadding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.dp_13));
        textView.setTextColor(PluginRely.getColor(R.color.im_group_bubble_relate_read_name_color));
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        textView.setMaxEms(15);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (isRelate) {
            textView.setBackgroundResource(R.drawable.im_group_bubble_relate_read_tag_relate_shape_bg);
        } else {
            textView.setBackgroundResource(R.drawable.im_group_bubble_relate_read_tag_not_relate_shape_bg);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
        params.leftMargin = params.rightMargin = tagMargin;
        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * Copies the current relateInfo fields into the text views; callbacks call it after updating
     * relateInfo.info so the row shows the new values.
     */
    private void fillGroupInfo() {
        // INVISIBLE rather than GONE keeps the badge's space, so the other views do not shift
        // between joined and unjoined rows.
        joinedView.setVisibility(relateInfo.info.isJoined ? View.VISIBLE : View.INVISIBLE);
        nameView.setText(relateInfo.info.groupName);
        memberCountView.setText(ResourceUtil.getString(R.string.im_group_bubble_group_relate_member_count, relateInfo.info.groupMemberCount));
        descView.setText(relateInfo.info.groupDesc);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the quick-click window are ignored, so the profile screen is not
        // opened twice.
        if (PluginRely.inQuickClick()) {
            return;
        }

        ImHelper.jumpGroupProfileVisitor(relateInfo.info.groupId);
    }

    @Override
    public void bindData(GroupRelateInfo data, int targetPosition, int currentPosition) {
        super.bindData(data, targetPosition, currentPosition);
        relateInfo = data;
        // The avatar needs only the group id, so it is set before checking whether the other
        // fields are usable.
        avatarView.setAvatar(relateInfo.info.groupId);
        if (relateInfo.info.isGroupInfoValid()) {
            // 群基本信息有效
            fillGroupInfo();
        } else {
            // 群基本信息可能无效
            EMGroup group = EMClient.getInstance().groupManager().getGroup(relateInfo.info.groupId);
            // A non-null local group from the chat SDK marks the row as joined; its member count
            // and description are copied into the item, and only the name still has to be fetched.
            if (group != null) {
                relateInfo.info.isJoined = true;
                relateInfo.info.groupMemberCount = group.getMemberCount();
                // An empty description, or one equal to the fixed marker string, is replaced with
                // the no-description text.
                relateInfo.info.groupDesc = "$#zyjx_%group_desc%_zyjx#$".equals(group.getDescription())
                        || TextUtils.isEmpty(group.getDescription()) ? ResourceUtil.getString(R.string.im_group_bubble_group_relate_same_no_desc) : group.getDescription();
                // Once the request completes, the name is read back with the one-argument
                // getGroupName, so the callback's own data argument is not used.
                GroupHelper.getInstance().getGroupName(relateInfo.info.groupId, new IRequestCallback<String>() {
                    @Override
                    public void onFailed(NetException e) {
                        // On failure the count, description and badge are shown and the name falls
                        // back, unless the row was rebound meanwhile.
                        if (relateInfo != data) return;
                        fillGroupInfo();
                        nameView.setText(R.string.im_group_bubble_group_relate_same_no_name);
                    }

                    @Override
                    public void onSuccess(String data, boolean isDecryptDataError) {
                        relateInfo.info.groupName = GroupHelper.getInstance().getGroupName(relateInfo.info.groupId);
                        fillGroupInfo();
                    }
                });
            } else {
                // 未加入 需要重新拉取群简订信息
                relateInfo.info.isJoined = false;
                // 获取群组名称后重新查询获取群人数
                GroupHelper.getInstance().getGroupName(relateInfo.info.groupId, new IRequestCallback<String>() {
                    @Override
                    public void onFailed(NetException e) {
                        // On failure only the fallback name is set, and only while the row still
                        // holds this item.
                        if (relateInfo != data) return;
                        nameView.setText(R.string.im_group_bubble_group_relate_same_no_name);
                    }

                    @Override
                    public void onSuccess(String data, boolean isDecryptDataError) {
                        EMGroup group = GroupHelper.getInstance().getPublicGroup(relateInfo.info.groupId);
                        if (group == null) {
                            return;
                        }

                        relateInfo.info.groupName = GroupHelper.getInstance().getGroupName(relateInfo.info.groupId);
                        relateInfo.info.groupMemberCount = group.getMemberCount();
                        relateInfo.info.groupDesc = "$#zyjx_%group_desc%_zyjx#$".equals(group.getDescription())
                                || TextUtils.isEmpty(group.getDescription()) ? ResourceUtil.getString(R.string.im_group_bubble_group_relate_same_no_desc) : group.getDescription();
                        fillGroupInfo();
                    }
                });
            }
        }

        // The strip is hidden only when there is neither a common read with a positive id nor at
        // least one linked book; for example, commonRead id 0 with an empty bookInfo list hides
        // it.
        if (((data.commonRead == null || data.commonRead.id <= 0)) && (data.bookInfo == null || data.bookInfo.size() <= 0)) {
            // 没有共读及关联书籍
            bookScrollView.setVisibility(View.GONE);
        } else {
            bookScrollView.setVisibility(View.VISIBLE);
            // Tags from the previous binding are cleared first because holders are reused;
            // otherwise tags would pile up across binds.
            bookContainer.removeAllViews();
            // 添加共读
            if (relateInfo.commonRead != null && relateInfo.commonRead.id > 0) {
                // The common-read tag shows its name and falls back to its bookName when the name
                // is empty.
                if (!TextUtils.isEmpty(relateInfo.commonRead.name)) {
                    bookContainer.addView(createTag(ResourceUtil.getString(R.string.im_group_bubble_relate_tag_common_read, relateInfo.commonRead.name), false));
                } else {
                    bookContainer.addView(createTag(ResourceUtil.getString(R.string.im_group_bubble_relate_tag_common_read, relateInfo.commonRead.bookName), false));
                }
            }
            // 添加关联书籍
            if (relateInfo.bookInfo != null && relateInfo.bookInfo.size() > 0) {
                // 当前书籍有效时将其移到首位
                if (!presenter.isBookIdInvalid()) {
                    // A probe holding only the presenter's book id is matched through
                    // BookInfo.equals, and the found entry moves to index 0, so [A, B, C] with C
                    // current becomes [C, A, B]. This reorders the bound item's own list, so the
                    // new order persists on later binds.
                    BookInfo books = new BookInfo();
                    books.bookId = String.valueOf(presenter.getBookId());
                    int index = relateInfo.bookInfo.indexOf(books);
                    if (index != -1) {
                        BookInfo info = relateInfo.bookInfo.remove(index);
                        relateInfo.bookInfo.add(0, info);
                    }

                }

                // Linked books use the relate background and follow any common-read tag.
                for (BookInfo bookInfo : relateInfo.bookInfo) {
                    bookContainer.addView(createTag(bookInfo.bookName, true));
                }
            }
        }


    }

}
