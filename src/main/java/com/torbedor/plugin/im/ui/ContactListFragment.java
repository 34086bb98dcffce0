/*
 * Shows one organization level of contacts as a paged RecyclerView, with ContactListPresenter
 * loading the data and this fragment rendering it through its public show and update methods. The
 * view tree is inflated once and reused. The init methods wire the widgets to the presenter, and
 * onLoadMore asks it for further pages, which showView appends; a refresh instead rebuilds the
 * list from the presenter's page data. In select mode a bottom bar reflects the selection held by
 * the SelectedUserManager singleton, and its button either creates a group or adds members to an
 * existing one. A one-time nickname guide is remembered per account in preferences, and the scroll
 * position and presenter state are carried through saved instance state.
 */
package com.torbedor.plugin.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.LoadFooterStateLayout;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.ContactOrgListAdapter;
import com.torbedor.plugin.im.bean.ContactOrgUserData;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.presenter.ContactListPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.ToggleListenerCheckBox;
import com.torbedor.plugin.im.widget.GroupNickGuideView;
import com.torbedor.plugin.im.widget.dialog.SelectUserDialog;
import com.torbedor.plugin.im.widget.fastscroll.FastScroller;
import com.torbedor.plugin.im.widget.fastscroll.FastScrollerBuilder;
import com.torbedor.plugin.im.widget.fastscroll.FastScrollInsetsListener;

import java.util.List;

/**
 * Serves as the click listener for the title menu, the selected-count text and the create button.
 * It is also the load-more listener for both the recycler view and its footer.
 */
public class ContactListFragment extends IMBaseFragment<ContactListPresenter> implements View.OnClickListener, SuperRecycleView.LoadMoreListener {

    private ContactOrgListAdapter adapter;
    /**
     * Cached after the first onCreateView, so later calls return the same tree without running the
     * init methods again.
     */
    private ViewGroup rootView;
    private TitleBar titleBar;
    private SuperRecycleView recyclerView;
    private FastScroller fastScroller;
    private LoadFooterStateLayout loadMoreFooter;

    private ViewGroup selectBar;
    private ToggleListenerCheckBox selectAllBox;
    private TextView selectedCountView;
    private TextView createButton;
    private LinearLayoutManager layoutManager;
    private Drawable selectedIcon;
    /**
     * Stays null until showSetNickGuideIfNeeded creates it; that null check is what stops a second
     * guide from being added.
     */
    private GroupNickGuideView guideView;

    private CommonEmptyView emptyView;

    private Menu<TextView> menu;

    /**
     * Installs the presenter at construction, before any lifecycle callback or override below
     * reads mPresenter.
     */
    public ContactListFragment() {
        setPresenter(new ContactListPresenter(this));
    }

    /**
     * Swipe gestures are disabled only when the list is both in select mode and at the top level;
     * nested or browsing lists keep them.
     */
    @Override
    protected boolean enableGesture() {
        return !isTopLevelSelectMode();
    }

    @Override
    public boolean enableScrollRight() {
        return !isTopLevelSelectMode();
    }

    public ContactOrgListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Does nothing while the adapter's data list is empty, so an empty list never triggers a full
     * rebind.
     */
    public void notifyDataSetChanged() {
        if (adapter.getData().size() > 0) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the activity-result and fragment-result paths go through handleResult, so the guide
        // is hidden whichever way the result arrives.
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs, so a double tap cannot open two
        // pages or submit twice.
        if (PluginRely.inQuickClick()) {
            return;
        }
        // getMenuView can return null when the menu has no context. In that case the comparison
        // simply fails to match.
        if (menu != null && v == menu.getMenuView()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), PluginUtil.makePluginUrl("pluginweb_pub_im", "ContactListFragment"), bundle, 28, false, true);
        } else if (v == selectedCountView) {
            // The review dialog opens only for a non-empty selection.
            if (SelectedUserManager.getInstance().getSelectedUserCount() == 0) {
                return;
            }
            new SelectUserDialog(getActivity(), mPresenter).showDialog();
        } else if (v == createButton) {
            // In create-group mode the group is created directly with true; the over-limit
            // dialog's confirm path calls createGroup(false). Otherwise the selected user names
            // are added to the presenter's existing group id.
            if (mPresenter.isSelectForCreateGroup()) {
                mPresenter.createGroup(true);
            } else {
                // Sized from the selected count so that toArray can copy the selected names into
                // this array in place.
                String[] added = new String[SelectedUserManager.getInstance().getSelectedUserCount()];
                SelectedUserManager.getInstance().getSelectedUsersName().toArray(added);
                mPresenter.addGroupMember(mPresenter.getGroupId(), added);
            }
        }
    }

    @Override
    protected int onCreateAnimation(boolean isShow) {
        // Top-level select mode enters with a host style looked up by name at runtime
        // (getIdentifier yields 0 if it is absent) and exits with the plugin's own bottom exit
        // animation.
        if (isTopLevelSelectMode()) {
            int a = getResources().getIdentifier("pushBottomInAnimation", "style", getActivity().getPackageName());
            if (isShow) {
                return a;
            } else {
                return R.anim.anim_exit_bottom;
            }
        } else {
            return super.onCreateAnimation(isShow);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.im_fragment_org_user2, container, false);
            initTitleBar();
            initRecyclerView();
            initEmptyView();
            initBottomBar();
        }
        return rootView;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadMore() {
        // Paging starts only after a response carrying page info has been stored. Before that, or
        // when the response had no page, load-more events are ignored.
        boolean needLoadMore = mPresenter.getContactOrgUserData() != null && mPresenter.getContactOrgUserData().page != null;
        if (!needLoadMore) {
            return;
        }
        // The footer switches to its loading state before the next request, which goes to the
        // network only and bypasses the cache.
        if (loadMoreFooter != null) {
            loadMoreFooter.onLoadMore();
        }
        mPresenter.loadDepartmentUser(mPresenter.getOrgId(), true, NetProxy.CacheMode.NET_ONLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection lives in a shared singleton, so each resume in select mode recounts it and
        // rebinds the rows. The bottom bar, checkbox included, is refreshed in every mode.
        if (mPresenter.isSelectMode() && adapter.getData().size() > 0) {
            mPresenter.countSelectedUser();
            notifyDataSetChanged();
        }
        updateBottom(mPresenter.isSelectAllMode(), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while attached and while real item rows exist beyond the header and footer.
        // It stores the last visible adapter position and that view's top offset; for example,
        // position 40 with top -12 is restored as scrollToPositionWithOffset(40, -12).
        if (mPresenter != null && mPresenter.isViewAttached()) {
            if (recyclerView.getChildCount() > recyclerView.getFooterAndHeadCount()) {
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                View firstChild = layoutManager.findViewByPosition(lastVisible);
                int scrollToTop = firstChild.getTop();
                outState.putInt("saveScrollY", scrollToTop);
                outState.putInt("savePosition", lastVisible);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter state is restored in onViewCreated, which Android calls before
        // onViewStateRestored applies the scroll values.
        if (mPresenter != null && savedInstanceState != null) {
            mPresenter.onRestoreView(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 for missing keys, so a bundle saved without item rows restores to
            // position 0 with offset 0.
            int scrollY = savedInstanceState.getInt("saveScrollY");
            int position = savedInstanceState.getInt("savePosition");
            if (mPresenter != null && mPresenter.isViewAttached()) {
                layoutManager.scrollToPositionWithOffset(position, scrollY);
            }
        }
    }

    public void showError(NetException error, boolean isLoadMore) {
        // A load-more failure only switches the footer to its error state and keeps the rows
        // already shown. A first-load failure shows the error view, whose tap calls refresh, and
        // hides the selection bar.
        if (isLoadMore) {
            if (loadMoreFooter != null) {
                loadMoreFooter.showLoadMoreErr(false);
            }
        } else {
            emptyView.loadError();
            selectBar.setVisibility(View.GONE);
        }
    }

    public void showGroupUserOverLimitTip(int hasSelectCount) {
        // Casts the host activity to ActivityBase, so any other host throws here. The listener is
        // set before showDialog, and event 11 triggers createGroup(false).
        AlertDialogController controller = ((ActivityBase) getActivity()).getAlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object data) {
                if (which == 11) {
                    mPresenter.createGroup(false);
                }
            }
        });
        // The message is formatted with the group's user limit first, then the caller's selected
        // count.
        String alertTxt = ResourceUtil.getString(R.string.im_alert_max_select_user_tip, SelectedUserManager.getInstance().getGroupLimitUserCount(), hasSelectCount);
        String left = ResourceUtil.getString(R.string.cancel);
        String right = ResourceUtil.getString(R.string.im_creat_group);
        controller.showDialog(getActivity(), alertTxt, "", left, right, true);
    }

    public void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.loading();
    }

    public void showSetNickGuideIfNeeded(boolean isEmpty) {
        if (isEmpty) {
            // The guide is shown only outside select mode, at most once per fragment, and while
            // the account-scoped preference is unset or true. Both buttons write false, so later
            // calls skip it for that account.
            boolean showGuide = !mPresenter.isSelectMode() && guideView == null && SPHelperTemp.getInstance().getBoolean(ImHelper.getSpKeyRelateAccount("_imGuideToSetNick"), true);
            if (showGuide) {
                guideView = new GroupNickGuideView(getActivity());
                rootView.addView(guideView);
                // Only the top-level list animates the guide; nested levels add it without
                // animation.
                if (mPresenter.isTopLevel()) {
                    guideView.startAnimator();
                }
                guideView.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPHelperTemp.getInstance().setBoolean(ImHelper.getSpKeyRelateAccount("_imGuideToSetNick"), false);
                        guideView.setVisibility(View.GONE);
                        // Reports result 14 to the opener, the same value handleResult treats as
                        // "hide the guide" for request code 27.
                        setResult(14);
                    }
                });
                guideView.setNickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network check runs before the preference is written, so an offline
                        // tap leaves both the guide and the flag unchanged.
                        if (PluginRely.isNetInvalid()) {
                            PluginRely.showToast(R.string.im_error_net);
                            return;
                        }
                        SPHelperTemp.getInstance().setBoolean(ImHelper.getSpKeyRelateAccount("_imGuideToSetNick"), false);
                        PluginRely.startActivityOrFragment(getActivity(),PluginUtil.makePluginUrl("pluginweb_pub_mine", "EditProfileFragment"),null);
                        guideView.setVisibility(View.GONE);
                        setResult(14);
                    }
                });
            }
        } else {
            // Once a nickname exists, a visible guide is hidden but kept in guideView, which
            // blocks it from being recreated.
            if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    public void showView(boolean isLoadMore, @Nullable ContactOrgUserData data) {
        // Defaults to false, so a null data or missing page is treated as the last page and the
        // footer shows "no more".
        boolean hasMoreData = false;
        if (data != null && data.page != null) {
            hasMoreData = data.page.hasMore();
        }
        if (isLoadMore) {
            if (data != null) {
                // Load-more appends only the new page's rows. A null result appends nothing but
                // still finishes the load below.
                adapter.loadMoreDown(data.data);
            }
        } else {
            // A refresh renders presenter.getPageData() rather than data.data. The empty state
            // shows when that list is null or has no items.
            List<IHolderBean> items = mPresenter.getPageData();
            emptyView.loadSuccess(items == null || items.size() == 0);
            adapter.refreshDown(items);
            int totalRecord = 0;
            if (data != null && data.page != null) {
                totalRecord = data.page.totalRecord;
            }
            // A null data or page counts as 0 records, so the fast-scroll bar is hidden in that
            // case too; for example, 34 records hides it and 35 leaves it alone.
            if (totalRecord < 35) {//数量小于35 不显示滑动条
                if (fastScroller != null) {
                    fastScroller.hideScrollBar();
                }
            }
            if (mPresenter.isSelectMode()) {
                selectBar.setVisibility(View.VISIBLE);
            } else {
                selectBar.setVisibility(View.GONE);
            }
            // When select-all is not allowed, the box is dimmed to 0.3 alpha with secondary text
            // but stays clickable; its click handler then shows the limit toast.
            if (mPresenter.canSelectAll()) {
                selectAllBox.setAlpha(1f);
                selectAllBox.setTextColor(PluginRely.getColor(R.color.CMFC1));
            } else {
                selectAllBox.setAlpha(0.3f);
                selectAllBox.setTextColor(PluginRely.getColor(R.color.common_text_secondary));
            }
            // The nickname guide is checked only on a full refresh, never on load-more.
            boolean isCurUserEmptyName = !ContactUserManager.getInstance().isCurUserSetNick();
            showSetNickGuideIfNeeded(isCurUserEmptyName);
        }
        // The current load is finished first. The posted check then runs after layout, when
        // canScrollVertically reflects the new rows.
        recyclerView.notifyMoreFinish(true);
        //判断是否有加载更多
        if (!hasMoreData) {
            if (loadMoreFooter != null) {
                loadMoreFooter.showNoMore();
            }
        }
        //如果没有超过一屏，自动加载下一页失效
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // If the rows fit on one screen, the list cannot scroll either way, so
                // scroll-driven auto load is turned off and the load is finished with false. A
                // scrollable list re-enables it.
                boolean isScroll = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
                if (!isScroll) {
                    recyclerView.setAutoLoadMoreEnable(false);
                    recyclerView.notifyMoreFinish(false);
                } else {
                    recyclerView.setAutoLoadMoreEnable(true);
                }
            }
        });
        // Both the no-more flag and the selection recount apply to refreshes and appends alike.
        recyclerView.setIsNoMoreData(!hasMoreData);
        mPresenter.countSelectedUser();
    }

    public void updateBottom(boolean selectAll, boolean skipCheckBox) {
        // For example, 3 selected formats the count string with 3 and shows the selected icon on
        // the right; at 0 the icon is removed. skipCheckBox leaves the checkbox state untouched.
        int selectedUserCount = SelectedUserManager.getInstance().getSelectedUserCount();
        selectedCountView.setText(ResourceUtil.getString(R.string.im_group_member_selected_count, selectedUserCount));
        if (selectedUserCount > 0) {
            selectedCountView.setCompoundDrawables(null, null, selectedIcon, null);
        } else {
            selectedCountView.setCompoundDrawables(null, null, null, null);
        }
        if (!skipCheckBox) {
            selectAllBox.setChecked(selectAll);
        }
        // In create-group mode the button is enabled even with nothing selected; in add-member
        // mode it needs at least one selection.
        createButton.setEnabled(mPresenter.isSelectForCreateGroup() || selectedUserCount > 0);
    }

    public void updateTitleBar() {
        // The settings menu shows only to a manager browsing, not selecting, at the top level.
        if (!mPresenter.isSelectMode() && mPresenter.isManager() && mPresenter.isTopLevel()) {
            menu.getMenuView().setVisibility(View.VISIBLE);
        } else {
            menu.getMenuView().setVisibility(View.GONE);
        }
    }

    private void handleResult(int requestCode, int resultCode, Intent data) {
        // Only request code 27 paired with result code 14 hides a visible guide; any other pair is
        // ignored.
        if (requestCode == 27 && resultCode == 14) {
            if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    private void initBottomBar() {
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to 24dp
        // before updateBottom attaches the icon.
        selectedIcon = PluginRely.getDrawable(R.drawable.im_selected);
        selectedIcon.setBounds(0, 0, PluginRely.getDimen(R.dimen.ui_24_dp), PluginRely.getDimen(R.dimen.ui_24_dp));
        selectBar = rootView.findViewById(R.id.im_common_bottom_bar);
        selectAllBox = selectBar.findViewById(R.id.im_common_bottom_check_box);
        selectedCountView = selectBar.findViewById(R.id.im_common_selected);
        createButton = selectBar.findViewById(R.id.im_common_next);
        selectedCountView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        // Create-group mode labels the button "create group" and offers select-all. Add-member
        // mode labels it "create" and hides the checkbox.
        if (mPresenter.isSelectForCreateGroup()) {
            createButton.setText(R.string.im_creat_group);
            selectAllBox.setVisibility(View.VISIBLE);
            selectAllBox.setPerformClickListener(new ToggleListenerCheckBox.OnPerformClickListener() {
                @Override
                public boolean onPerformClick() {
                    // When allowed, select-all is set to the opposite of the box's current state;
                    // otherwise only the limit toast appears. The return value is true exactly in
                    // that disallowed case.
                    if (mPresenter.canSelectAll()) {
                        mPresenter.setSelectAllMode(!selectAllBox.isChecked(), true);
                    } else {
                        PluginRely.showToast(R.string.im_group_select_user_max_tip);
                    }
                    return !mPresenter.canSelectAll();
                }
            });
        } else {
            createButton.setText(R.string.create);
            selectAllBox.setVisibility(View.GONE);
        }
    }

    private void initEmptyView() {
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.mEmptyView.setTips(ResourceUtil.getString(R.string.im_empty_friend_message));
        emptyView.mEmptyView.setImage(PluginRely.getResId(8));
        emptyView.setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on the error view reload through the presenter; other clicks on the
                // empty view are ignored.
                if (v == emptyView.mErrorView) {
                    mPresenter.refresh();
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (SuperRecycleView) rootView.findViewById(R.id.recycle_org_user_list);
        // Both the recycler view and the footer report load-more here, so onLoadMore's page check
        // guards both paths.
        recyclerView.setLoadMoreListener(this);
        loadMoreFooter = new LoadFooterStateLayout(getActivity());
        loadMoreFooter.setLoadMoreListener(this);
        recyclerView.addFooterView(loadMoreFooter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactOrgListAdapter(getActivity(), mPresenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasScroller(true);
        // The fast scroller is built only on API 18 and above, and the insets listener only on 20
        // and above. Below 18 fastScroller stays null, which showView checks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            fastScroller = new FastScrollerBuilder(recyclerView).useDefaultStyle().build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                recyclerView.setOnApplyWindowInsetsListener(new FastScrollInsetsListener(recyclerView, fastScroller));
            }
        }
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.titlebar);
        // Top-level select mode uses a close icon, and every other mode uses the default back
        // icon; both call finish.
        boolean isSelect = isTopLevelSelectMode();
        if (isSelect) {
            titleBar.setNavigationIcon(R.drawable.ic_title_select_close);
        } else {
            titleBar.setNavigationIconDefault();
        }
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(false);
        titleBar.setTitleCenter(mPresenter.getTitle());
        int settingSize = PluginRely.getDimen(R.dimen.ui_28_dp);
        Drawable drawable = PluginRely.getDrawable(R.drawable.im_nav_setting_icon);
        // The 28dp bounds are required because setCompoundDrawables draws with the drawable's
        // existing bounds.
        drawable.setBounds(0, 0, settingSize, settingSize);
        // getMenuView builds the TextView on its first call and caches it in mView; later calls
        // only reset its text. It returns null when mContextRef is null or its context is gone.
        menu = new Menu<TextView>(null, 0, PluginRely.getDimen(R.dimen.ui_32_dp)) {
            @Override
            public TextView getMenuView() {
                if (mContextRef == null) {
                    return null;
                }
                if (mView != null) {
                    TextView settingTxt = (TextView) mView;
                    settingTxt.setText(R.string.set_member);
                    return (TextView) mView;
                }
                Context context = (Context) mContextRef.get();
                if (context == null) {
                    return null;
                }
                TextView settingTxt = new TextView(context);
                // The dimension is applied as raw pixels through COMPLEX_UNIT_PX, so it is not
                // scaled a second time.
                settingTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.ui_40_dp));
                settingTxt.setTextColor(PluginRely.getColor(R.color.CMFC2));
                settingTxt.setText(R.string.set_member);
                settingTxt.setIncludeFontPadding(false);
                settingTxt.setSingleLine();
                settingTxt.setGravity(Gravity.CENTER);
                settingTxt.setEllipsize(TextUtils.TruncateAt.END);
                settingTxt.setCompoundDrawablePadding(PluginRely.getDimen(R.dimen.ui_20_dp));
                settingTxt.setCompoundDrawables(drawable, null, null, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                settingTxt.setLayoutParams(layoutParams);
                // onClick matches this view by comparing it with getMenuView(), which returns this
                // same cached mView.
                settingTxt.setOnClickListener(ContactListFragment.this);
                return (TextView) (this.mView = settingTxt);
            }
        };
        titleBar.addMenu(menu);
        updateTitleBar();
    }

    /**
     * Combines select mode and top level, and drives the gestures, the animation and the
     * navigation icon.
     */
    private boolean isTopLevelSelectMode() {
        return mPresenter.isSelectMode() && mPresenter.isTopLevel();
    }
}
