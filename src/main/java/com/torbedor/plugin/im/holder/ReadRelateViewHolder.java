/*
 * Binds one reading-list row, which is either a single book or a named list of books, and lets the
 * user link it to the group or unlink it. bindData stores the item in readInfo and chooses the
 * cover layout, text and button state. Button state comes from isRelated, which compares
 * readInfo.id with the presenter's currently linked id. A tap on the row opens readInfo.url, while
 * a tap on the button calls requestRelate, whose success path updates the presenter's linked item
 * and asks it to redraw every row.
 */
package com.torbedor.plugin.im.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.BookInfo;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.listener.ErrorHandlingCallback;
import com.torbedor.plugin.im.presenter.ReadListPresenter;
import com.torbedor.plugin.im.util.ImUrls;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReadRelateViewHolder extends AnimatedMessageHolder<ReadInfo> implements View.OnClickListener {

    private ReadListPresenter presenter;
    private RelativeLayout rootLayout;
    private BookCoverView singleCover;
    private RelativeLayout multiCoverLayout;
    private BookCoverView firstCover;
    private BookCoverView secondCover;
    private BookCoverView thirdCover;
    private BookCoverView fourthCover;
    private TextView relateButton;
    private TextView titleView;
    private TextView authorView;
    private TextView timeView;

    /**
     * Item bound most recently, read by onClick and isRelated.
     */
    private ReadInfo readInfo;

    public ReadRelateViewHolder(View itemView, ReadListPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        rootLayout = itemView.findViewById(R.id.layout_im_read);
        singleCover = rootLayout.findViewById(R.id.iv_im_read_cover_alone);
        multiCoverLayout = rootLayout.findViewById(R.id.layout_im_read_cover_parent);
        firstCover = multiCoverLayout.findViewById(R.id.iv_im_read_cover_first);
        secondCover = multiCoverLayout.findViewById(R.id.iv_im_read_cover_second);
        thirdCover = multiCoverLayout.findViewById(R.id.iv_im_read_cover_third);
        fourthCover = multiCoverLayout.findViewById(R.id.iv_im_read_cover_fourth);
        relateButton = rootLayout.findViewById(R.id.tv_im_read_relate);
        titleView = rootLayout.findViewById(R.id.tv_im_read_title);
        authorView = rootLayout.findViewById(R.id.tv_im_read_author);
        timeView = rootLayout.findViewById(R.id.tv_im_read_time);


        // Each cover margin subtracts the matching shadow size so that the drawn cover, not its
        // shadow, sits the intended padding from the edges; for example, 8 px padding with a 3 px
        // side shadow gives a 5 px margin.
        singleCover.setCoverWidth(PluginRely.getDimen(R.dimen.dp_38_5), true);
        int horizontalPadding = PluginRely.getDimen(R.dimen.dp_8);
        int verticalPadding = PluginRely.getDimen(R.dimen.dp_9_5);
        FrameLayout.LayoutParams singleCoverParams = (FrameLayout.LayoutParams) singleCover.getLayoutParams();
        singleCoverParams.leftMargin = horizontalPadding - singleCover.getShadowHor();
        singleCoverParams.rightMargin = horizontalPadding - singleCover.getShadowHor();
        singleCoverParams.topMargin = verticalPadding - singleCover.getShadowHeightTop();
        singleCoverParams.bottomMargin = verticalPadding - singleCover.getShadowHeightBottom();
        singleCover.setLayoutParams(singleCoverParams);

        // All four grid covers share one smaller width.
        int multipleCoverWidth = PluginRely.getDimen(R.dimen.dp_18_5);
        firstCover.setCoverWidth(multipleCoverWidth, true);
        secondCover.setCoverWidth(multipleCoverWidth, true);
        thirdCover.setCoverWidth(multipleCoverWidth, true);
        fourthCover.setCoverWidth(multipleCoverWidth, true);

        RelativeLayout.LayoutParams timeViewParams = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
        // The time text is raised by the cover's bottom shadow height so it lines up with the
        // visible cover bottom rather than with the shadow.
        timeViewParams.bottomMargin = singleCover.getShadowHeightBottom();
        timeView.setLayoutParams(timeViewParams);

        rootLayout.setOnClickListener(this);
        relateButton.setOnClickListener(this);

    }

    private void requestRelate(final boolean isRelate, final ReadInfo readInfo) {
        // With no network nothing is sent, and the failure toast appears at once.
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.im_read_bubble_relate_failed);
            return;
        }

        PluginRely.showProgressDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("groupId", presenter.getGroupId());
        map.put("contentType", "2");
        map.put("contentId", String.valueOf(readInfo.id));
        // action is 1 to link and 0 to unlink; contentId is this item's id and groupId comes from
        // the presenter.
        map.put("action", isRelate ? "1" : "0");
        map.put("usr", ImHelper.getCurUserName());
        map.put("companyId", ImHelper.getCompanyId());
        NetHelper.getInstance().get(ImUrls.GROUP_BOOK_OPERATE_URL, new ErrorHandlingCallback<JSONObject>() {
            @Override
            public void onFailed(NetException e, boolean isDecryptDataError) {
                // After the view detaches, or on a decrypt error, the callback returns before
                // showing the toast; a decrypt error still closes the progress dialog.
                if (!presenter.isViewAttached() || isDecryptDataError) {
                    if (isDecryptDataError) PluginRely.hideProgressDialog();
                    return;
                }

                LOG.e(e);
                PluginRely.showToast(R.string.im_read_bubble_relate_failed);
                PluginRely.hideProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject data, boolean isDecryptDataError) {
                if (!presenter.isViewAttached()) {
                    return;
                }

                // A null or empty response leaves status at 0, which counts as failure; only
                // status 1 is success.
                int status = 0;
                if (data != null && data.length() > 0) {
                    status = data.optInt("status");
                }
                if (status == 1) {
                    // Linking stores this item as the presenter's linked read and unlinking clears
                    // it, which is what isRelated compares against on the next bind.
                    if (isRelate) {
                        PluginRely.showToast(R.string.im_read_bubble_relate_success);
                        presenter.setRelateRead(readInfo);
                    } else {
                        PluginRely.showToast(R.string.im_read_bubble_un_relate_success);
                        presenter.setRelateRead(null);
                    }
                    // All rows are redrawn because linking one item changes the button state on
                    // every other row.
                    presenter.notifyDataChanged();
                    // RESULT_OK reports to the hosting screen's caller that the link changed.
                    presenter.getView().setResult(Activity.RESULT_OK);
                } else {
                    PluginRely.showToast(R.string.im_read_bubble_relate_failed);
                }
                PluginRely.hideProgressDialog();
            }
        }, map, NetProxy.CacheMode.NET_ONLY);
    }

    /**
     * True only when some item is linked and its id equals this row's id; with id 7 linked, the
     * row with id 7 is related and the row with id 9 is not.
     */
    private boolean isRelated() {
        return presenter.hasRelateRead() && presenter.getRelateReadId() == readInfo.id;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }

        // The row opens the item's url, while the button toggles the link and sends an unlink when
        // this row is already linked.
        if (v == rootLayout) {
            PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), readInfo.url, null);
        } else if (v == relateButton) {
            requestRelate(!isRelated(), readInfo);
        }
    }

    @Override
    public void bindData(ReadInfo data, int targetPosition, int currentPosition) {
        super.bindData(data, targetPosition, currentPosition);
        readInfo = data;
        // An empty list name means a single book, so that book's own cover, book name and author
        // are shown.
        if (TextUtils.isEmpty(readInfo.name)) {
            multiCoverLayout.setVisibility(View.GONE);
            singleCover.setVisibility(View.VISIBLE);
            singleCover.setCover(24, readInfo.picUrl);
            titleView.setText(readInfo.bookName);
            authorView.setText(readInfo.author);
        } else {
            if (readInfo.bookInfos != null && readInfo.bookInfos.size() > 0) {
                // Four or more books fill the grid with the first four covers; one to three show
                // only the first book's cover; an empty or null list falls back to the item's own
                // picUrl.
                if (readInfo.bookInfos.size() >= 4) {
                    multiCoverLayout.setVisibility(View.VISIBLE);
                    singleCover.setVisibility(View.GONE);
                    firstCover.setCover(24, readInfo.bookInfos.get(0).picUrl);
                    secondCover.setCover(24, readInfo.bookInfos.get(1).picUrl);
                    thirdCover.setCover(24, readInfo.bookInfos.get(2).picUrl);
                    fourthCover.setCover(24, readInfo.bookInfos.get(3).picUrl);
                } else {
                    multiCoverLayout.setVisibility(View.GONE);
                    singleCover.setVisibility(View.VISIBLE);
                    BookInfo info = readInfo.bookInfos.get(0);
                    singleCover.setCover(24, info.picUrl);
                }
            } else {
                multiCoverLayout.setVisibility(View.GONE);
                singleCover.setVisibility(View.VISIBLE);
                singleCover.setCover(24, readInfo.picUrl);
            }

            titleView.setText(readInfo.name);
            final int bookNum = readInfo.bookNum;
            // The count appears only for more than one book; otherwise the text is cleared so a
            // reused row keeps no old value.
            if (bookNum > 1) {
                authorView.setText(ResourceUtil.getString(R.string.im_read_bubble_book_num, bookNum));
            } else {
                authorView.setText("");
            }
        }

        relateButton.setText(isRelated() ? R.string.im_read_bubble_un_relate : R.string.im_read_bubble_relate);
        // While another item is linked, the button is disabled; with id 7 linked, row 9 shows the
        // link text but cannot be tapped, while row 7 shows the unlink text and stays enabled.
        relateButton.setEnabled(!presenter.hasRelateRead() || isRelated());
        titleView.requestLayout();

        String leftMsg;
        // 被关联处理时间显示
        if (isRelated() && TextUtils.isEmpty(readInfo.leftMsg)) {
            leftMsg = readInfo.getTimeStatus();
        } else {
            leftMsg = readInfo.leftMsg;
        }

        timeView.setText(leftMsg);
    }

}
