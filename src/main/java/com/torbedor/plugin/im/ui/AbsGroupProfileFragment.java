/*
 * Builds and refreshes a group profile screen with a members row, the group name and description,
 * a related-books row and a header card for a shared reading, and switches between that content
 * and an empty or error view. onCreateView inflates the subclass layout once, binds the shared
 * views by id, then hands over to the subclass through initViews. The presenter drives the screen
 * through the update and show methods. Each update clears its container and rebuilds its item
 * views in code, asking the presenter whether the viewer is the owner or a visitor and what the
 * limits are. Header and card clicks open other pages, and their results come back through
 * handleActivityResult, which asks the presenter to reload.
 */
package com.torbedor.plugin.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.BookInfo;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.presenter.GroupProfilePresenter;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.ImPageJumper;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.widget.AdapterImageView;

import java.util.List;

/**
 * Base fragment for group profile pages, typed by its presenter. Clicks on the member header, the
 * related-books header and the reading card are handled in onClick, and every other view that
 * registers this class as its listener is passed on to onViewClicked.
 */
public abstract class AbsGroupProfileFragment<P extends GroupProfilePresenter> extends IMBaseFragment<P> implements
        View.OnClickListener {

    /**
     * Read through PluginRely once, when the class is first loaded, and shared by every instance.
     */
    private static final int avatarSize = PluginRely.getDimen(R.dimen.dp_40);           // 成员头像宽高
    private static final int bookItemWidth = PluginRely.getDimen(R.dimen.dp_48);        // 相关书籍封面宽
    private static final int bookItemHeight = PluginRely.getDimen(R.dimen.dp_64);       // 相关书籍封面高

    /**
     * Inflated only on the first onCreateView and kept afterwards, so later calls return the same
     * view tree with its bound fields still valid.
     */
    protected ViewGroup rootView;
    protected ScrollView scrollView;
    protected TitleBar titleBar;

    /**
     * Clicking it opens the member list only while memberCountText is visible.
     */
    protected ViewGroup memberEntry;       // 成员
    protected TextView memberCountText;
    protected LinearLayout memberContainer;

    protected ViewGroup groupInfoView;
    protected TextView groupNameText;
    protected ViewGroup groupDescView;
    protected TextView groupDescText;

    /**
     * Clicking it opens the related book list only while relateCountText is visible, so that
     * text's visibility also acts as the gate.
     */
    protected ViewGroup relateBookEntry;  // 相关书单
    protected TextView relateCountText;
    protected LinearLayout bookContainer;

    /**
     * Section title above the reading card; its bottom padding is changed by
     * prepareReadInfoContainer depending on whether a reading exists.
     */
    protected TextView readInfoText;
    /**
     * Cleared and rebuilt on each updateReadInfo. Its tag holds the url opened by onClick, or an
     * empty string when there is no reading.
     */
    protected RelativeLayout readInfoContainer;
    /**
     * Created in code each time the card is rebuilt, so it stays null until one of the two card
     * builders has run.
     */
    protected TextView joinButton;

    /**
     * Covers the screen while loading, on error and when the group is destroyed. Tapping its error
     * view shows loading again and calls the presenter's refresh.
     */
    protected CommonEmptyView emptyView;

    /**
     * The layout must contain every id looked up in onCreateView and the bind methods, such as
     * title_bar, layer_content, layer_member_count, layer_group_book_title, layer_group_read and
     * view_empty. A missing id makes the later listener calls fail on null.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Called once, after all the shared views are bound, so subclasses can use those fields here.
     */
    protected abstract void initViews();            // 子类初始化自身View

    /**
     * Receives any click that onClick does not match to the member header, the book header or the
     * reading card.
     */
    protected abstract void onViewClicked(View v);  // 点击事件

    /**
     * Empty here; subclasses may override it.
     */
    public void onShowView() {
    }

    /**
     * Builds one tile of the related-books row: a cover with its name below, or the add tile when
     * the presenter says info is the add entry. width sets the tile width, marginRight the gap to
     * the next tile, and isFull dims the add tile to 0.3 alpha and turns its click into a limit
     * toast. A real book tile opens info.url when tapped. The add tile, when not full, opens the
     * relate-list editor with the presenter's book info and group id.
     */
    private View createBookItem(final BookInfo info, int width, int marginRight, final boolean isFull) {
        boolean add = mPresenter.isAddBook(info);
        LinearLayout parent = new LinearLayout(getActivity());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        // Stays 0 for the add tile, which has no shadow. For a real cover it is set from
        // BookCoverView after the cover is added.
        int shadowHeight = 0;       // BookCoverView底部阴影高度, 用于修正书名间距

        // 封面
        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(bookItemWidth, bookItemHeight);
        if (add) {
            ImageView cover = new ImageView(getActivity());
            cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cover.setLayoutParams(coverParams);
            cover.setBackgroundColor(PluginRely.getColor(R.color.common_bg_dark));
            cover.setImageResource(R.drawable.icon_add);
            if (isFull) {
                cover.setAlpha(0.3f);
            } else {
                cover.setAlpha(1.0f);
            }
            parent.addView(cover);
        } else {
            BookCoverView cover = new BookCoverView(getActivity());
            cover.setLayoutParams(coverParams);
            cover.setCoverWidth(bookItemWidth, true);
            cover.setCover(24, info.picUrl);
            parent.addView(cover);
            shadowHeight = cover.getShadowHeightBottom();
        }

        // 书名
        TextView bookName = new TextView(getActivity());
        bookName.setGravity(Gravity.CENTER);
        bookName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        bookName.setTextColor(PluginRely.getColor(R.color.common_text_secondary));
        bookName.setSingleLine();
        bookName.setEllipsize(TextUtils.TruncateAt.END);
        bookName.setIncludeFontPadding(false);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Subtracting the shadow keeps the visible gap under the cover at dp_6. For example, if
        // dp_6 gives 18 px and the shadow is 6 px, the top margin is 12 px; for the add tile it is
        // the full 18 px.
        nameParams.topMargin = (PluginRely.getDimen(R.dimen.dp_6) - shadowHeight);
        bookName.setLayoutParams(nameParams);
        parent.addView(bookName);

        // 布局
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.rightMargin = marginRight;
        parent.setLayoutParams(parentParams);

        // 逻辑
        if (add) {
            if (isFull) {
                bookName.setAlpha(0.3f);
            } else {
                bookName.setAlpha(1.0f);
            }
            bookName.setText(R.string.group_book_add);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFull) {
                        PluginRely.showToast(R.string.group_book_over_limit);
                    } else {
                        ImPageJumper.jumpEditGroupRelateList(mPresenter.getRelateOrCommonReadBookInfo(true)
                                , mPresenter.getGroupId());
                    }
                }
            });
        } else {
            bookName.setAlpha(1.0f);
            bookName.setText(info.bookName);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginRely.startActivityOrFragment(getActivity(), info.url, null);
                }
            });
        }
        return parent;
    }

    /**
     * Builds the "more" tile that stands in a visitor's member row, showing the total member count
     * passed as size. It has no right margin and no click listener.
     */
    private View createMoreItem(int width, int size) {
        LinearLayout parent = new LinearLayout(getActivity());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER);

        TextView count = new TextView(getActivity());
        count.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        count.setTextColor(PluginRely.getColor(R.color.common_text_hint));
        count.setText(ResourceUtil.getString(R.string.user_more, size));
        count.setSingleLine();
        count.setIncludeFontPadding(false);
        parent.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.gravity = Gravity.CENTER;
        parent.setLayoutParams(parentParams);
        return parent;
    }

    /**
     * Builds one member tile: either an invite tile with a centered add icon on a rounded
     * background, or the user's avatar and nickname. The invite tile is dimmed and shows a limit
     * toast when isFull is true, and otherwise asks the presenter to start adding members. A user
     * tile opens that user's profile through ImHelper.
     */
    private View createMemberItem(final ContactOrgUser user, int width, int marginRight, final boolean isFull) {
        LinearLayout parent = new LinearLayout(getActivity());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER_HORIZONTAL);

        // 头像
        if (mPresenter.isAddUser(user)) {
            FrameLayout avatarContainer = new FrameLayout(getActivity());
            avatarContainer.setBackgroundResource(R.drawable.shape_round_bg_dark);
            avatarContainer.setLayoutParams(new LinearLayout.LayoutParams(avatarSize, avatarSize));
            parent.addView(avatarContainer);

            ImageView icon = new ImageView(getActivity());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setImageResource(R.drawable.icon_add);
            int iconSize = PluginRely.getDimen(R.dimen.dp_14);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER;
            icon.setLayoutParams(iconParams);
            avatarContainer.addView(icon);

            if (isFull) {
                icon.setAlpha(0.3f);
            } else {
                icon.setAlpha(1.0f);
            }
        } else {
            AdapterImageView avatar = new AdapterImageView(getActivity());
            avatar.setLayoutParams(new LinearLayout.LayoutParams(avatarSize, avatarSize));
            parent.addView(avatar);
            // Shows the default avatar resource until the image loads, or if the user has no
            // avatar.
            ImageLoadUtil.loadImageQuick(avatar, user.avatar,
                    R.drawable.icon_default_avatar);
        }

        // 名称
        TextView name = new TextView(getActivity());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        name.setTextColor(PluginRely.getColor(R.color.common_text_secondary));
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setIncludeFontPadding(false);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = PluginRely.getDimen(R.dimen.dp_4);
        name.setLayoutParams(nameParams);
        parent.addView(name);

        // 布局
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentParams.rightMargin = marginRight;
        parent.setLayoutParams(parentParams);

        // 逻辑
        if (mPresenter.isAddUser(user)) {
            name.setText(R.string.invite);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFull) {
                        PluginRely.showToast(R.string.group_member_over_limit);
                    } else {
                        mPresenter.jumpAddMember();
                    }
                }
            });
        } else {
            name.setText(user.nickName);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImHelper.jumpProfile(ImHelper.getUserName(user.userName));
                }
            });
        }
        return parent;
    }

    /**
     * Shared look for the placeholder lines shown when there are no related books or no reading.
     */
    private TextView createHintText(String text) {
        TextView hintView = new TextView(getActivity());
        hintView.setText(text);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_13));
        hintView.setTextColor(PluginRely.getColor(R.color.common_text_hint));
        hintView.setIncludeFontPadding(false);
        return hintView;
    }

    /**
     * Registers this fragment as the header's listener, so header clicks reach onClick.
     */
    private void bindRelateViews() {
        relateBookEntry = rootView.findViewById(R.id.layer_group_book_title);
        relateCountText = rootView.findViewById(R.id.tv_group_book_count);
        bookContainer = rootView.findViewById(R.id.layer_group_book);
        relateBookEntry.setOnClickListener(this);
    }

    private void bindEmptyView() {
        emptyView = rootView.findViewById(R.id.view_empty);
        // Only the error view gets the retry listener; the empty state shown by showDestroyView
        // has none.
        emptyView.mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.loading();
                mPresenter.refresh();
            }
        });
    }

    /**
     * Builds the reading card with a 2x2 grid of the first four covers on the left, the join
     * button on the right, and the title, book count and time between them. It reads bookInfos
     * indexes 0 to 3 without checks, so callers must pass at least four books; updateReadInfo only
     * calls it then. The container is expected to be empty beforehand, because the fixed ids used
     * for the relative rules must be unique inside it.
     */
    private void bindMultiCoverReadInfo(final ReadInfo readInfo) {
        int padding = PluginRely.getDimen(R.dimen.dp_8);
        readInfoContainer.setPadding(padding, PluginRely.getDimen(R.dimen.dp_14), padding, padding);
        // 左侧封面
        RelativeLayout coverContainer = new RelativeLayout(getActivity());
        // The whole grid carries this id, so the text views are placed to its right as a single
        // block.
        int coverId = R.id.id_book_cover;
        coverContainer.setId(coverId);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        readInfoContainer.addView(coverContainer, coverParams);

        int halfWidth = PluginRely.getDimen(R.dimen.dp_26);        // 单本书封面宽
        int marginTop = PluginRely.getDimen(R.dimen.dp_4);  // 下排书封面上面间距

        // 左上封面
        BookCoverView bookCoverOne = new BookCoverView(getActivity());
        bookCoverOne.setId(R.id.id_book_cover_top_left);
        RelativeLayout.LayoutParams cover1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        bookCoverOne.setLayoutParams(cover1Params);
        bookCoverOne.setCoverWidth(halfWidth, true);
        bookCoverOne.setCover(24
                , readInfo.bookInfos.get(0).picUrl);
        coverContainer.addView(bookCoverOne);

        // 右上封面
        BookCoverView bookCoverTwo = new BookCoverView(getActivity());
        RelativeLayout.LayoutParams cover2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // Placed to the right of the top-left cover.
        cover2Params.addRule(RelativeLayout.RIGHT_OF, R.id.id_book_cover_top_left);
        bookCoverTwo.setLayoutParams(cover2Params);
        bookCoverTwo.setCoverWidth(halfWidth, true);
        bookCoverTwo.setCover(24
                , readInfo.bookInfos.get(1).picUrl);
        coverContainer.addView(bookCoverTwo);

        // 左下封面
        BookCoverView bookCoverThree = new BookCoverView(getActivity());
        bookCoverThree.setId(R.id.id_book_cover_bottom_left);
        RelativeLayout.LayoutParams cover3Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom covers are placed below the top-left cover, separated by marginTop.
        cover3Params.addRule(RelativeLayout.BELOW, R.id.id_book_cover_top_left);
        cover3Params.topMargin = marginTop;
        bookCoverThree.setLayoutParams(cover3Params);
        bookCoverThree.setCoverWidth(halfWidth, true);
        bookCoverThree.setCover(24
                , readInfo.bookInfos.get(2).picUrl);
        coverContainer.addView(bookCoverThree);

        // 右下封面
        BookCoverView bookCoverFour = new BookCoverView(getActivity());
        RelativeLayout.LayoutParams cover4Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        cover4Params.addRule(RelativeLayout.BELOW, R.id.id_book_cover_top_left);
        // Placed below the top row and to the right of the bottom-left cover, which completes the
        // grid.
        cover4Params.addRule(RelativeLayout.RIGHT_OF, R.id.id_book_cover_bottom_left);
        cover4Params.topMargin = marginTop;
        bookCoverFour.setLayoutParams(cover4Params);
        bookCoverFour.setCoverWidth(halfWidth, true);
        bookCoverFour.setCover(24
                , readInfo.bookInfos.get(3).picUrl);
        coverContainer.addView(bookCoverFour);

        // 设置加入共读按钮
        joinButton = new TextView(getActivity());
        int joinButtonId = R.id.id_read_status;
        joinButton.setId(joinButtonId);
        joinButton.setGravity(Gravity.CENTER);
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_12));
        joinButton.setIncludeFontPadding(false);
        joinButton.setBackgroundResource(R.drawable.selector_accent_operation_dark);
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(PluginRely.getDimen(R.dimen.dp_76)
                , PluginRely.getDimen(R.dimen.dp_24));
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        readInfoContainer.addView(joinButton, buttonParam);
        // Must run after joinButton is created and added, since updateJoinStatus uses that field.
        updateJoinStatus(readInfo);

        // 标题
        TextView readTitle = new TextView(getActivity());
        int readTitleId = R.id.id_book_name;
        readTitle.setId(readTitleId);
        readTitle.setText(readInfo.name);
        readTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_13));
        readTitle.setTextColor(PluginRely.getColor(R.color.common_text_secondary));
        readTitle.setIncludeFontPadding(false);
        readTitle.setLineSpacing(PluginRely.getDimen(R.dimen.dp_3), 1.0f);
        readTitle.setMaxLines(2);
        readTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams readTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title takes the space between the cover grid and the join button, and wraps to at
        // most two lines.
        readTitleParam.addRule(RelativeLayout.LEFT_OF, joinButtonId);
        readTitleParam.addRule(RelativeLayout.RIGHT_OF, coverId);
        readTitleParam.leftMargin = padding;
        readTitleParam.rightMargin = PluginRely.getDimen(R.dimen.dp_12);
        readTitle.setLayoutParams(readTitleParam);
        readInfoContainer.addView(readTitle);

        // 书籍数量
        TextView sizeTitle = new TextView(getActivity());
        int sizeTitleId = R.id.id_book_author;
        sizeTitle.setId(sizeTitleId);
        // In this layout the count is always shown, unlike the single-cover card, which hides it
        // for one book.
        sizeTitle.setText(ResourceUtil.getString(R.string.read_together_book_count, readInfo.bookNum));
        sizeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        sizeTitle.setTextColor(PluginRely.getColor(R.color.common_text_tertiary));
        sizeTitle.setSingleLine();
        sizeTitle.setEllipsize(TextUtils.TruncateAt.END);
        sizeTitle.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams sizeTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeTitleParam.addRule(RelativeLayout.LEFT_OF, joinButtonId);
        sizeTitleParam.addRule(RelativeLayout.RIGHT_OF, coverId);
        sizeTitleParam.addRule(RelativeLayout.BELOW, readTitleId);
        sizeTitleParam.leftMargin = padding;
        sizeTitleParam.rightMargin = PluginRely.getDimen(R.dimen.dp_12);
        sizeTitleParam.topMargin = PluginRely.getDimen(R.dimen.dp_4);
        sizeTitle.setLayoutParams(sizeTitleParam);
        readInfoContainer.addView(sizeTitle);

        // 时间
        TextView time = new TextView(getActivity());
        // With the view pinned to the parent bottom, this padding keeps the time text off the
        // card's lower edge.
        time.setPadding(0, 0, 0, PluginRely.getDimen(R.dimen.dp_6));
        time.setText(readInfo.getTimeStatus());
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        time.setTextColor(PluginRely.getColor(R.color.common_accent));
        time.setSingleLine();
        time.setEllipsize(TextUtils.TruncateAt.END);
        time.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParam.addRule(RelativeLayout.LEFT_OF, joinButtonId);
        timeParam.addRule(RelativeLayout.RIGHT_OF, coverId);
        // The time sits at the card's bottom, while in the single-cover card it is aligned to the
        // bottom of the cover.
        timeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        timeParam.topMargin = PluginRely.getDimen(R.dimen.dp_12);
        timeParam.leftMargin = padding;
        timeParam.rightMargin = PluginRely.getDimen(R.dimen.dp_12);
        time.setLayoutParams(timeParam);
        readInfoContainer.addView(time);
    }

    private void bindGroupInfoViews() {
        groupInfoView = rootView.findViewById(R.id.layer_group_name);
        groupNameText = rootView.findViewById(R.id.tv_group_name);
        groupDescView = rootView.findViewById(R.id.layer_group_desc);
        groupDescText = rootView.findViewById(R.id.tv_group_desc);
    }

    private void bindMemberViews() {
        memberEntry = rootView.findViewById(R.id.layer_member_count);
        memberCountText = rootView.findViewById(R.id.tv_group_member_count);
        memberContainer = rootView.findViewById(R.id.layer_group_member);
        memberEntry.setOnClickListener(this);
    }

    /**
     * Builds the reading card with one cover and the same join button, title, subtitle and time
     * views. When readInfo.name is set, the card describes a named reading: the cover comes from
     * its first book and the subtitle is a book count. When the name is empty, it describes a
     * single book: the cover is readInfo.picUrl, the title is bookName and the subtitle is the
     * author.
     */
    private void bindSingleCoverReadInfo(final ReadInfo readInfo) {
        boolean hasName = !TextUtils.isEmpty(readInfo.name);

        int padding = PluginRely.getDimen(R.dimen.dp_12);
        readInfoContainer.setPadding(padding, PluginRely.getDimen(R.dimen.dp_15), padding, PluginRely.getDimen(R.dimen.dp_15));

        // 书封面
        BookCoverView bookCover = new BookCoverView(getActivity());
        int bookCoverId = R.id.id_book_cover;
        bookCover.setId(bookCoverId);
        int bookCoverWidth = PluginRely.getDimen(R.dimen.dp_60);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        bookCover.setLayoutParams(coverParams);
        bookCover.setCoverWidth(bookCoverWidth, false);
        // Stays empty when a named reading has no usable first book, so the cover gets an empty
        // url.
        String bookCoverUrl = "";
        if (hasName) {
            if (readInfo.bookInfos != null
                    && readInfo.bookInfos.size() != 0
                    && readInfo.bookInfos.get(0) != null) {
                bookCoverUrl = readInfo.bookInfos.get(0).picUrl;
            }
        } else {
            bookCoverUrl = readInfo.picUrl;
        }
        bookCover.setCover(24, bookCoverUrl);
        readInfoContainer.addView(bookCover);

        // 加入共读
        joinButton = new TextView(getActivity());
        int joinButtonId = R.id.id_read_status;
        joinButton.setId(joinButtonId);
        joinButton.setGravity(Gravity.CENTER);
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_12));
        joinButton.setIncludeFontPadding(false);
        joinButton.setBackgroundResource(R.drawable.selector_accent_operation_dark);
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(PluginRely.getDimen(R.dimen.dp_76)
                , PluginRely.getDimen(R.dimen.dp_24));
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        readInfoContainer.addView(joinButton, buttonParam);
        // Must run after joinButton is created and added, since updateJoinStatus uses that field.
        updateJoinStatus(readInfo);

        // 标题
        TextView readTitle = new TextView(getActivity());
        int readTitleId = R.id.id_book_name;
        readTitle.setId(readTitleId);
        readTitle.setText(hasName ? readInfo.name : readInfo.bookName);
        readTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_13));
        readTitle.setTextColor(PluginRely.getColor(R.color.common_text_secondary));
        readTitle.setIncludeFontPadding(false);
        readTitle.setLineSpacing(PluginRely.getDimen(R.dimen.dp_3), 1.0f);
        readTitle.setMaxLines(2);
        readTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams readTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        readTitleParam.addRule(RelativeLayout.LEFT_OF, joinButtonId);
        readTitleParam.addRule(RelativeLayout.RIGHT_OF, bookCoverId);
        // The title is aligned to the top of the cover and the time to its bottom, so the text
        // block spans the cover height.
        readTitleParam.addRule(RelativeLayout.ALIGN_TOP, bookCoverId);
        readTitleParam.leftMargin = padding;
        readTitleParam.rightMargin = padding;
        readTitle.setLayoutParams(readTitleParam);
        readInfoContainer.addView(readTitle);

        // 作者 / 书籍数量
        TextView sizeTitle = new TextView(getActivity());
        int sizeTitleId = R.id.id_book_author;
        sizeTitle.setId(sizeTitleId);
        // For a named reading the count appears only when there is more than one book. With
        // bookNum 1 the line stays empty, and with bookNum 3 it shows the formatted count for 3.
        String size = "";
        if (hasName) {
            if (readInfo.bookNum > 1) {
                size = ResourceUtil.getString(R.string.read_together_book_count, readInfo.bookNum);
            }
        } else {
            size = readInfo.author;
        }
        sizeTitle.setText(size);
        sizeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        sizeTitle.setTextColor(PluginRely.getColor(R.color.common_text_tertiary));
        sizeTitle.setSingleLine();
        sizeTitle.setEllipsize(TextUtils.TruncateAt.END);
        sizeTitle.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams sizeTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeTitleParam.addRule(RelativeLayout.LEFT_OF, joinButtonId);
        sizeTitleParam.addRule(RelativeLayout.RIGHT_OF, bookCoverId);
        sizeTitleParam.addRule(RelativeLayout.BELOW, readTitleId);
        sizeTitleParam.leftMargin = padding;
        sizeTitleParam.rightMargin = padding;
        sizeTitleParam.topMargin = PluginRely.getDimen(R.dimen.dp_4);
        sizeTitle.setLayoutParams(sizeTitleParam);
        readInfoContainer.addView(sizeTitle);

        // 时间
        TextView time = new TextView(getActivity());
        time.setText(readInfo.getTimeStatus());
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_10));
        time.setTextColor(PluginRely.getColor(R.color.common_accent));
        time.setSingleLine();
        time.setEllipsize(TextUtils.TruncateAt.END);
        time.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParam.addRule(RelativeLayout.LEFT_OF, joinButtonId);
        timeParam.addRule(RelativeLayout.RIGHT_OF, bookCoverId);
        timeParam.addRule(RelativeLayout.ALIGN_BOTTOM, bookCoverId);
        timeParam.topMargin = PluginRely.getDimen(R.dimen.dp_12);
        timeParam.leftMargin = padding;
        timeParam.rightMargin = padding;
        time.setLayoutParams(timeParam);
        readInfoContainer.addView(time);
    }

    private void bindReadInfoViews() {
        readInfoText = rootView.findViewById(R.id.tv_read_title);
        readInfoContainer = rootView.findViewById(R.id.layer_group_read);
    }

    /**
     * Back navigation finishes the page. Because it calls mPresenter.isVisitor, the presenter must
     * already exist when onCreateView runs. Visitors see no centered title.
     */
    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(false);
        if (!mPresenter.isVisitor()) {
            titleBar.setTitleCenter(ResourceUtil.getString(R.string.group_setting));
        }
    }

    /**
     * Reloads only when the result code is -1, the value of Activity.RESULT_OK. Code 21 reloads
     * the related books; 23, the code used when the member list is opened from onClick, reloads
     * the group info, as does 25. Any other code is ignored.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21
                && resultCode == -1) {
            mPresenter.loadRelateInfo(true);
        } else if (requestCode == 23
                && resultCode == -1) {
            mPresenter.loadGroupInfo(true);
        } else if (requestCode == 25
                && resultCode == -1) {
            mPresenter.loadGroupInfo(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Skips repeated fast taps, so one gesture cannot open the same page twice.
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (v == relateBookEntry) {
            // The count text is visible only when updateBookInfo decided there is a list worth
            // opening, so a tap on the header does nothing otherwise.
            if (relateCountText.getVisibility() == View.VISIBLE) {
                ImPageJumper.jumpGroupRelateBookList(mPresenter.getRelateOrCommonReadBookInfo(true),
                        mPresenter.getGroupId(), mPresenter.isOwner());
            }
        } else if (v == memberEntry) {
            if (memberCountText.getVisibility() == View.VISIBLE) {
                Bundle bundle = new Bundle();
                // The group id and type 3 are passed to the member list, which is started with
                // request code 23 so that handleActivityResult reloads the group info when it
                // returns.
                bundle.putString("id", mPresenter.getGroupId());
                bundle.putInt("type", 3);
                PluginRely.startActivityOrFragmentForResult(getActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im"
                                , "GroupMemberListFragment")
                        , bundle, 23, false);
            }
        } else if (v == readInfoContainer) {
            // The tag is the url set in updateReadInfo. This branch is reached only while the
            // container's listener is this fragment, which is set only when a reading exists.
            PluginRely.startActivityOrFragment(getActivity(), (String) readInfoContainer.getTag(), null);
        } else {
            onViewClicked(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second call reuses the cached tree, so the bind steps and initViews run only once per
        // instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            scrollView = rootView.findViewById(R.id.layer_content);
            // The order matters: the title bar and shared views are bound before initViews, so
            // subclasses can rely on those fields.
            initTitleBar();
            bindMemberViews();
            bindGroupInfoViews();
            bindRelateViews();
            bindReadInfoViews();
            bindEmptyView();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the request code across recreation; onViewStateRestored puts it back, falling back
        // to 0 when the key is missing.
        outState.putInt("saveData", getRequestCode());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            setRequestCode(savedInstanceState.getInt("saveData", 0));
        }
    }

    /**
     * Turns the empty view into the "group destroyed" state, with its own image and tip text,
     * instead of showing content.
     */
    public void showDestroyView() {
        emptyView.mEmptyView.setImage(PluginRely.getResId(3));
        emptyView.mEmptyView.setTips(ResourceUtil.getString(R.string.tip_group_destroyed));
        emptyView.loadSuccess(true);
    }

    /**
     * Hides the scrolling content so that only the error view, whose retry calls refresh, can be
     * seen.
     */
    public void showError() {
        scrollView.setVisibility(View.GONE);
        emptyView.loadError();
    }

    public void showLoading() {
        emptyView.loading();
    }

    /**
     * Brings the content back after a load or a retry.
     */
    public void showSuccess() {
        scrollView.setVisibility(View.VISIBLE);
        emptyView.loadSuccess();
    }

    // 绘制头部ReadInfo区域:
    // 如果ReadInfo ID不存在则显示提示文案
    // 否则绘制区域
    protected boolean prepareReadInfoContainer(ReadInfo readInfo) {
        // A null reading or an id of 0 or less counts as "no reading". The container then shows a
        // hint line, loses its url tag and click listener, and the title gets a smaller bottom gap
        // (dp_8 instead of dp_16). The caller must already have cleared the container, because the
        // hint is appended.
        if (readInfo == null || readInfo.id <= 0) {
            readInfoContainer.setTag("");
            readInfoContainer.setOnClickListener(null);
            readInfoContainer.setVisibility(View.VISIBLE);
            TextView text = createHintText(ResourceUtil.getString(R.string.group_read_none));
            readInfoContainer.addView(text);

            readInfoText.setPadding(readInfoText.getPaddingLeft(), readInfoText.getPaddingTop(),
                    readInfoText.getPaddingRight(), PluginRely.getDimen(R.dimen.dp_8));
            return false;
        }

        // 标题下方间距
        readInfoText.setPadding(readInfoText.getPaddingLeft(), readInfoText.getPaddingTop(),
                readInfoText.getPaddingRight(), PluginRely.getDimen(R.dimen.dp_16));
        return true;
    }

    // 绘制相关书籍区域
    public void updateBookInfo(int size, List<BookInfo> bookInfos) {
        bookContainer.removeAllViews();

        // The count header appears when there are more books than the presenter's display limit,
        // or for the owner whenever there is at least one book. For example, with a limit of 4 and
        // size 3, a member sees no count, while the owner does.
        if (size > mPresenter.getBookLimit() || (mPresenter.isOwner() && size > 0)) {
            relateCountText.setVisibility(View.VISIBLE);
            relateCountText.setText(ResourceUtil.getString(R.string.group_book_count, size));
        } else {
            relateCountText.setVisibility(View.GONE);
        }

        // The header's bottom padding is set on every call because it differs by case: it is kept
        // for the owner, dp_16 for others, and dp_8 when the hint is shown.
        if (bookInfos != null && bookInfos.size() != 0) {
            relateBookEntry.setPadding(relateBookEntry.getPaddingLeft(), relateBookEntry.getPaddingTop(),
                    relateBookEntry.getPaddingRight(), mPresenter.isOwner() ? relateBookEntry.getPaddingBottom() :
                            PluginRely.getDimen(R.dimen.dp_16));

            int defPadding = PluginRely.getDimen(R.dimen.dp_16);     // 左右边距
            int space = PluginRely.getDimen(R.dimen.dp_8);   // 书籍间距
            // Four tiles share the row, after two side margins and three gaps. For example, with a
            // 1080 px display, a 48 px margin and a 24 px gap: (1080 - 96 - 72) / 4 = 228 px per
            // tile.
            int width = (int) ((PluginRely.getDisplayWidth() - defPadding * 2.0f - space * 3) / 4.0f);
            int length = bookInfos.size();
            // An owner with a single entry gets a tile only as wide as the cover instead of a
            // quarter of the row.
            if (mPresenter.isOwner() && length == 1) {
                width = bookItemWidth;
            }
            for (int index = 0; index < length; index++) {
                // The last tile has no right margin. With size 10 or more, isFull is true, which
                // dims the add tile and blocks adding.
                bookContainer.addView(createBookItem(bookInfos.get(index),
                        width, index == length - 1 ? 0 : space, size >= 10));
            }
        } else {
            relateBookEntry.setPadding(relateBookEntry.getPaddingLeft(), relateBookEntry.getPaddingTop(),
                    relateBookEntry.getPaddingRight(), PluginRely.getDimen(R.dimen.dp_8));
            TextView text = createHintText(ResourceUtil.getString(R.string.group_book_none));
            bookContainer.addView(text);
        }
    }

    // 绘制群信息
    public void updateGroupInfo(String group, String desc) {
        // 文字颜色
        groupNameText.setTextColor(mPresenter.isDefaultGroupName() ?
                PluginRely.getColor(R.color.common_text_hint) :
                PluginRely.getColor(R.color.common_text_tertiary));
        groupDescText.setTextColor(mPresenter.isDefaultGroupDesc() ?
                PluginRely.getColor(R.color.common_text_hint) :
                PluginRely.getColor(R.color.common_text_tertiary));

        // 群名称与群简介
        groupNameText.setText(group);
        groupDescText.setText(desc);
    }

    // 绘制加入共读按钮
    public void updateJoinStatus(ReadInfo readInfo) {
        // Visitors never see the button. A joined reading shows a disabled label. An unjoined
        // reading that has ended hides the button. Otherwise the button is enabled and joins
        // through the presenter, with the same quick-click guard as onClick.
        if (mPresenter.isVisitor()) {
            joinButton.setVisibility(View.GONE);
        } else if (readInfo.isJoin) {
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setTextColor(PluginRely.getColor(R.color.common_divider_dark));
            joinButton.setEnabled(false);
            joinButton.setText(R.string.joined);
        } else {
            if (readInfo.isEnd()) {
                joinButton.setEnabled(false);
                joinButton.setVisibility(View.GONE);
            } else {
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setTextColor(PluginRely.getColor(R.color.common_accent));
                joinButton.setEnabled(true);
                joinButton.setText(R.string.group_join_read);
                // A new listener replaces the old one each time this branch runs, since the button
                // is rebuilt with every card.
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PluginRely.inQuickClick()) {
                            mPresenter.joinCommonRead();
                        }
                    }
                });
            }
        }
    }

    // 绘制成员区域
    public void updateMemberView(int size, List<ContactOrgUser> userList) {
        memberContainer.removeAllViews();
        // The count header is hidden for visitors, and for members when everyone already fits in
        // the shown count. The owner sees it whenever they are not a visitor, even for small
        // groups.
        if (mPresenter.isVisitor()
                || (size <= mPresenter.getShowUserCount() && !mPresenter.isOwner())) {
            memberCountText.setVisibility(View.GONE);
        } else {
            memberCountText.setVisibility(View.VISIBLE);
            // 创建者与成员显示不同文案
            int resId = mPresenter.isOwner() ? R.string.selected_users_count
                    : R.string.group_member_scan;
            memberCountText.setText(ResourceUtil.getString(resId, size));
        }

        int defPadding = PluginRely.getDimen(R.dimen.dp_16);
        int space = PluginRely.getDimen(R.dimen.dp_24);
        // Five tiles share the row, after two side margins and four gaps. For example, with 1080
        // px, a 48 px margin and a 72 px gap: (1080 - 96 - 288) / 5 = 139.2, which truncates to
        // 139 px.
        int width = (int) ((PluginRely.getDisplayWidth() - defPadding * 2.0f - space * 4) / 5.0f);
        // userList must not be null; unlike updateBookInfo, there is no null check here.
        int length = userList.size();

        for (int index = 0; index < length; index++) {
            // For a visitor in a group of more than 5, the fifth slot (index 4) shows the "more"
            // tile with the total count instead of that user.
            if (mPresenter.isVisitor() && size > 5 && index == 4) {
                memberContainer.addView(createMoreItem(width, size));
            } else {
                // isFull compares the member count against the group limit from
                // SelectedUserManager. For example, with a limit of 100, a size of 101 dims the
                // invite tile and shows the limit toast.
                memberContainer.addView(createMemberItem(userList.get(index), width, (index == length - 1) ?
                        0 : space, size > SelectedUserManager.getInstance().getGroupLimitUserCount()));
            }
        }
    }

    // 绘制头部ReadInfo信息
    public void updateReadInfo(ReadInfo readInfo) {
        // Clearing first lets the card be rebuilt on every call and keeps the fixed child ids
        // unique within the container.
        readInfoContainer.removeAllViews();

        if (!prepareReadInfoContainer(readInfo)) {
            // With no reading, the padding is removed so that only the hint line takes space.
            readInfoContainer.setPadding(0, 0, 0, 0);
            return;
        }

        readInfoContainer.setVisibility(View.VISIBLE);
        readInfoContainer.setBackgroundResource(R.drawable.shape_group_read);
        // The grid card needs a named reading with at least four books, because
        // bindMultiCoverReadInfo reads indexes 0 to 3 directly. Anything else falls back to the
        // single-cover card.
        if (!TextUtils.isEmpty(readInfo.name)
                && readInfo.bookInfos != null
                && readInfo.bookInfos.size() >= 4) {
            bindMultiCoverReadInfo(readInfo);
        } else {
            // readInfo.name不存在时封面用readInfo.picUrl, 否则用第一本书的封面
            bindSingleCoverReadInfo(readInfo);
        }

        // Stores the url that onClick opens and routes card taps to this fragment.
        readInfoContainer.setTag(readInfo.url);
        readInfoContainer.setOnClickListener(this);
    }
}
