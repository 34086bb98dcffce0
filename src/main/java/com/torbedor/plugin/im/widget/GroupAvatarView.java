/*
 * Group avatar tile that shows up to four member avatars in a layout chosen by their count: one
 * alone, two side by side, two over one, or a two-by-two grid. setAvatar fetches members through
 * GroupHelper. The callback either reloads images into the views already built, when their number
 * matches, or clears the tile and builds a new layout. Every layout method creates its image
 * views, records them in avatarViews for that reuse check, and then loads images into them in
 * member order.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 组头像控件。根据成员数量实现不同的布局。
 */
public class GroupAvatarView extends LinearLayout {
    private static final int avatarSpacing = PluginRely.getDimen(R.dimen.dp_1);
    private static final int avatarPadding = PluginRely.getDimen(R.dimen.dp_2);
    /**
     * Outer width from which each avatar's size is derived.
     */
    private int avatarWidth = PluginRely.getDimen(R.dimen.dp_46);
    /**
     * Image views of the current layout in member order; its size is compared with the member
     * count to decide whether to rebuild.
     */
    private List<AdapterImageView> avatarViews = new ArrayList<>();

    public GroupAvatarView(Context context) {
        this(context, null);
    }

    public GroupAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Null entries are skipped, so avatarViews holds only real views.
     */
    private void collectViews(AdapterImageView... views) {
        if (views != null && views.length > 0) {
            for (AdapterImageView view : views) {
                if (view != null)
                    avatarViews.add(view);
            }
        }
    }

    private AdapterImageView createAvatarView() {
        AdapterImageView avatar = new AdapterImageView(getContext());
        // The default avatar shows until loadAvatars replaces it.
        avatar.setImageResource(R.drawable.icon_default_avatar);
        return avatar;
    }

    private LayoutParams createAvatarParams() {
        // Two avatars, the gap between them and padding on both sides fill the width: with 46, 1
        // and 2 pixels the size is (46 - 1 - 4) / 2 = 20.5, truncated to 20.
        int avatarSize = (int) ((avatarWidth - avatarSpacing - (avatarPadding * 2)) / 2f);
        return new LayoutParams(avatarSize, avatarSize);
    }

    private void initView(Context context) {
        // Centre gravity keeps a single avatar, or the lone bottom avatar of three, centred in the
        // tile.
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.shape_group_avatar);
    }

    private void layoutFourAvatars(List<ContactOrgUser> users) {
        // Two horizontal rows stacked vertically; the second row's top margin and each right-hand
        // avatar's left margin make the gaps between cells.
        setOrientation(VERTICAL);

        LinearLayout rowsLayout = new LinearLayout(getContext());
        rowsLayout.setGravity(Gravity.CENTER);
        rowsLayout.setOrientation(HORIZONTAL);
        addView(rowsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        AdapterImageView avatar1 = createAvatarView();
        rowsLayout.addView(avatar1, createAvatarParams());

        AdapterImageView avatar2 = createAvatarView();
        LayoutParams params = createAvatarParams();
        params.leftMargin = avatarSpacing;
        rowsLayout.addView(avatar2, params);

        LinearLayout rowsLayout2 = new LinearLayout(getContext());
        rowsLayout2.setGravity(Gravity.CENTER);
        rowsLayout2.setOrientation(HORIZONTAL);
        LayoutParams rowsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowsLayoutParams.topMargin = avatarSpacing;
        addView(rowsLayout2, rowsLayoutParams);

        AdapterImageView avatar3 = createAvatarView();
        rowsLayout2.addView(avatar3, createAvatarParams());

        AdapterImageView avatar4 = createAvatarView();
        LayoutParams params2 = createAvatarParams();
        params2.leftMargin = avatarSpacing;
        rowsLayout2.addView(avatar4, params2);

        collectViews(avatar1, avatar2, avatar3, avatar4);

        loadAvatars(users, avatar1, avatar2, avatar3, avatar4);
    }

    private void layoutOneAvatar(List<ContactOrgUser> users) {
        setOrientation(VERTICAL);

        AdapterImageView avatar1 = createAvatarView();
        addView(avatar1, createAvatarParams());

        collectViews(avatar1);

        loadAvatars(users, avatar1);
    }

    private void layoutThreeAvatars(List<ContactOrgUser> users) {
        // A top row of two, then the third avatar added directly to this vertical layout, so
        // centre gravity places it under the pair.
        setOrientation(VERTICAL);

        LinearLayout rowsLayout = new LinearLayout(getContext());
        rowsLayout.setGravity(Gravity.CENTER);
        rowsLayout.setOrientation(HORIZONTAL);
        addView(rowsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        AdapterImageView avatar1 = createAvatarView();
        rowsLayout.addView(avatar1, createAvatarParams());

        AdapterImageView avatar2 = createAvatarView();
        LayoutParams params = createAvatarParams();
        params.leftMargin = avatarSpacing;
        rowsLayout.addView(avatar2, params);

        AdapterImageView avatar3 = createAvatarView();
        LayoutParams params2 = createAvatarParams();
        params2.topMargin = avatarSpacing;
        addView(avatar3, params2);

        collectViews(avatar1, avatar2, avatar3);

        loadAvatars(users, avatar1, avatar2, avatar3);
    }

    private void layoutTwoAvatars(List<ContactOrgUser> users) {
        // Horizontal, so the two avatars sit side by side, centred by the tile's gravity.
        setOrientation(HORIZONTAL);

        AdapterImageView avatar1 = createAvatarView();
        addView(avatar1, createAvatarParams());

        AdapterImageView avatar2 = createAvatarView();
        LayoutParams params = createAvatarParams();
        params.leftMargin = avatarSpacing;
        addView(avatar2, params);

        collectViews(avatar1, avatar2);

        loadAvatars(users, avatar1, avatar2);
    }

    private void loadAvatars(List<ContactOrgUser> users, AdapterImageView... views) {
        // Members map to views by index up to the shorter of the two, and any extra views are left
        // as they are. With no members, every view is loaded with an empty address and the default
        // avatar as fallback.
        if (users != null && users.size() > 0 && views != null && views.length > 0) {
            int size = Math.min(users.size(), views.length);

            for (int i = 0; i < size; i++) {
                ImageLoadUtil.loadImageQuick(views[i], users.get(i).avatar, R.drawable.icon_default_avatar);
            }

        } else {
            int count = views == null ? 0 : views.length;
            for (int i = 0; i < count; i++) {
                ImageLoadUtil.loadImageQuick(views[i], "", R.drawable.icon_default_avatar);
            }
        }
    }

    /**
     * 设置成员头像
     *
     * @param eid 群组eid
     */
    public void setAvatar(String eid) {
        GroupHelper.getInstance()
                .getAvatarUsers(eid, new IRequestCallback<List<ContactOrgUser>>() {
                    @Override
                    public void onSuccess(List<ContactOrgUser> users, boolean fromCache) {
                        // fromCache is not consulted, so cached and fresh results are handled
                        // alike.
                        int count = Math.min(users.size(), GroupHelper.GROUP_AVATAR_USER_COUNT);

                        // Matching counts include zero members with no views, where nothing is
                        // loaded.
                        if (count == avatarViews.size()) {
                            // 已经创建的视图和布局一样，直接更新
                            AdapterImageView[] array = new AdapterImageView[count];
                            loadAvatars(users, avatarViews.toArray(array));

                        } else {
                            // 成员数量不一样，要重新布局
                            avatarViews.clear();
                            removeAllViews();

                            // A count outside 1 to 4 leaves the tile empty after the clear above.
                            switch (count) {
                                case 1:
                                    layoutOneAvatar(users);
                                    break;
                                case 2:
                                    layoutTwoAvatars(users);
                                    break;
                                case 3:
                                    layoutThreeAvatars(users);
                                    break;
                                case 4:
                                    layoutFourAvatars(users);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(NetException exception) {
                        // 不用处理
                    }
                });
    }

    /**
     * 设置控件宽度
     *
     * @param width 控件宽度
     */
    public void setWidth(final int width) {
        // Only createAvatarParams reads this, so it takes effect at the next rebuild; existing
        // views keep their sizes.
        this.avatarWidth = width;
    }
}
