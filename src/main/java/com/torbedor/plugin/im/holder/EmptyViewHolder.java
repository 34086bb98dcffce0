/*
 * Shows an empty-list placeholder page as a list row, taking its image, tip text and jump link
 * from an EmptyBean. The page is sized to fill the height left between the top bar and the bottom
 * bars. Its jump link runs jumpAction, which opens the group square.
 */
package com.torbedor.plugin.im.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.EmptyBean;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.presenter.ConversationListPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.widget.EmptyPageView;

public class EmptyViewHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener {

    private CommonDefaultPage emptyPage;
    private EmptyBean         emptyBean;
    /**
     * Created once per holder and passed to setJumpDesc on every bind.
     */
    Runnable jumpAction = new Runnable() {
        @Override
        public void run() {
           ImHelper.jumpGroupSquare();
        }
    };

    public EmptyViewHolder(Context context, ConversationListPresenter presenter) {
        super(new EmptyPageView(context));
        emptyPage = ((EmptyPageView) itemView).defaultPage;

        // Height is the display height minus the status bar, the top bar, two bottom tab heights
        // and the input bar. For example, 2000 - 60 - 120 - 2*100 - 90 = 1530 px.
        pageHeight = PluginRely.getDisplayHeight() - PluginRely.getStatusBarHeight() - PluginRely.getDimen(R.dimen.im_top_bar_height)
                - PluginRely.getDimen(R.dimen.im_bottom_tab_height) * 2 - PluginRely.getDimen(R.dimen.im_bottom_input_height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyPage.getLayoutParams();
        params.height = pageHeight;
        emptyPage.setLayoutParams(params);
    }

    private int pageHeight = -1;

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
    }

    @Override
    public void bindData(IHolderBean data, int position, int size) {
        super.bindData(data, position, size);
        emptyBean = (EmptyBean) data;

        // emptyBean.tipImage is resolved to a resource id through PluginRely.getResId before being
        // set on the page.
        emptyPage.setImage(PluginRely.getResId(emptyBean.tipImage));
        emptyPage.setTips(emptyBean.tip);
        emptyPage.setJumpDesc(emptyBean.jumpDesc, jumpAction);
    }
}
