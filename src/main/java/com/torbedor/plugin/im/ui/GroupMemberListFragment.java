/*
 * Lists a group's members in one of two modes. As a browse screen, an owner gets a menu offering
 * invite and remove. In the presenter's select mode, a bottom bar confirms the selection or
 * removes the selected users. The menu opens this fragment for removal under request 24, or
 * ContactListFragment for invites under request 25. An OK result for either, whether it arrives
 * through onActivityResult or onFragmentResult, sets RESULT_OK here and reloads with
 * refresh(true). The selected count in SelectedUserManager drives the bottom bar.
 */
package com.torbedor.plugin.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.presenter.GroupMemberPresenter;
import com.torbedor.plugin.im.presenter.UserSelectPresenter;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.GroupMemberList;
import com.torbedor.plugin.im.widget.dialog.SelectUserDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMemberListFragment extends IMBaseFragment<GroupMemberPresenter> implements View.OnClickListener
{
    private ViewGroup rootView;
    private TitleBar titleBar;
    /**
     * Created only for a group owner outside select mode and null otherwise, which onClick checks
     * before comparing views.
     */
    private Menu<TextView> menu;
    /**
     * The owner's bottom menu, cached between taps and rebuilt only when limitExceeded no longer
     * matches the current member count.
     */
    private BottomMenuDialogHelper menuHelper;
    /**
     * Whether menuHelper was last built with more members than the group limit, which decides the
     * label of item 1.
     */
    private boolean limitExceeded;
    private GroupMemberList memberList;
    private CommonEmptyView emptyView;
    private ViewGroup bottomView;
    private TextView confirmButton, removeButton;
    /**
     * Check icon shown on the confirm button while at least one user is selected; its bounds are
     * set in initBottomView.
     */
    private Drawable selectIcon;

    public GroupMemberListFragment()
    {
        setPresenter(new GroupMemberPresenter(this));
    }

    /**
     * Both request codes are handled the same way; any other code, or a result other than
     * RESULT_OK, is ignored.
     */
    private void handleResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 24 && resultCode == Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK);
            mPresenter.refresh(true);
        } else if (requestCode == 25 && resultCode == Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK);
            mPresenter.refresh(true);
        }
    }

    private void initBottomView()
    {
        selectIcon = PluginRely.getDrawable(R.drawable.single_selectanytime_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
        // a common_padding_15 square; without bounds it would draw with empty size.
        selectIcon.setBounds(0, 0, PluginRely.getDimen(R.dimen.common_padding_15),
                PluginRely.getDimen(R.dimen.common_padding_15));
        bottomView = rootView.findViewById(R.id.layout_bottom);
        confirmButton = bottomView.findViewById(R.id.textView_confirm_select);
        removeButton = bottomView.findViewById(R.id.textView_remove_members);
        // The bar is shown only in select mode, but listeners and label are set in either mode;
        // updateBottomView needs both buttons looked up first.
        if (mPresenter.isSelectMode())
        {
            bottomView.setVisibility(View.VISIBLE);
        } else
        {
            bottomView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        updateBottomView();
    }

    private void initMemberList()
    {
        memberList = (GroupMemberList) rootView.findViewById(R.id.group_list);
    }

    private void initEmptyView()
    {
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.mErrorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoading();
                mPresenter.refresh(false);
            }
        });
    }

    private void initTitleBar()
    {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(false);
        updateTitle();

        // Only an owner outside select mode gets the menu.
        if (mPresenter.isOwner() && !mPresenter.isSelectMode())
        {
            menu = new Menu<TextView>(null, 0, PluginRely.getDimen(R.dimen.common_padding_10))
            {
                // The label view is built lazily and cached in mView, so later calls reuse it and
                // the identity test in onClick stays valid; null is returned while no live context
                // is available.
                @Override
                public TextView getMenuView()
                {
                    if (mContextRef == null)
                    {
                        return null;
                    }
                    if (mView != null)
                    {
                        mView.setText(R.string.group_menu_group);
                        return mView;
                    }
                    Context ctx = mContextRef.get();
                    if (ctx == null)
                    {
                        return null;
                    }
                    TextView textView = new TextView(ctx);
                    textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                            PluginRely.getDimen(R.dimen.common_text_size_16));
                    textView.setTextColor(PluginRely.getColor(R.color.color_cccccc));
                    textView.setText(R.string.group_menu_group);
                    textView.setIncludeFontPadding(false);
                    textView.setSingleLine();
                    textView.setGravity(17);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setLayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setOnClickListener(GroupMemberListFragment.this);
                    mView = textView;
                    return textView;
                }
            };
            titleBar.addMenu(menu);
        }
    }

    /**
     * Select mode shows the removal title; otherwise the title embeds the presenter's member
     * count, so it must be called again after the count changes, as updateContent does.
     */
    private void updateTitle()
    {
        if (mPresenter.isSelectMode())
        {
            titleBar.setTitleCenter(ResourceUtil.getString(R.string.group_remove_member));
        } else
        {
            titleBar.setTitleCenter(ResourceUtil.getString(R.string.group_members, mPresenter.getMemberCount()));
        }
    }

    /**
     * Redraws the rows from the list adapter's current data without re-running memberList.init.
     */
    public void notifyDataSetChanged()
    {
        memberList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        if (PluginRely.inQuickClick())
        {
            return;
        }
        if (menu != null && v == menu.getMenuView())
        {
            // The menu is rebuilt when none exists yet or the over-limit state has flipped since
            // the last build, because item 1's label depends on it. With a limit of 200, for
            // example, 201 members make curExceed true and item 1 shows the limit text.
            boolean curExceed = mPresenter.getMemberCount() > SelectedUserManager.getInstance().getGroupLimitUserCount();
            if (menuHelper == null || curExceed != limitExceeded)
            {
                // menu ids: 1 invite members, 2 remove members, 3 cancel
                Map<Integer, String> map = new ArrayMap<>();
                map.put(1, ResourceUtil.getString(curExceed ?
                        R.string.group_limit : R.string.group_invite_member));
                map.put(2, ResourceUtil.getString(R.string.group_remove_member));
                map.put(3, ResourceUtil.getString(R.string.dialog_btn_cancel));
                menuHelper = new BottomMenuDialogHelper(map);
                menuHelper.buildDialog(getActivity(), new OnZYItemClickListener()
                {
                    @Override
                    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id)
                    {
                        menuHelper.dismissDialog();
                        // The clicked id is the map key. 2 opens the removal picker under request
                        // 24, and 1 opens the contact list with the presenter's member list under
                        // request 25. 3 matches no case, so only the dismissal above happens.
                        switch ((int) id)
                        {
                            case 2:
                                Bundle ext = new Bundle();
                                ext.putString("id", mPresenter.getGroupId());
                                ext.putInt("type", 4);
                                PluginRely.startActivityOrFragmentForResult(getActivity(), PluginUtil.makePluginUrl(
                                        "pluginweb_pub_im", "GroupMemberListFragment"), ext,
                                        24, false);
                                break;
                            case 1:
                                Bundle args = new Bundle();
                                args.putInt("type", 4);
                                args.putString("id", mPresenter.getGroupId());
                                args.putStringArrayList("extra", (ArrayList<String>) mPresenter.getMemberList());
                                PluginRely.startActivityOrFragmentForResult(
                                        PluginRely.getCurrActivity(),
                                        PluginUtil.makePluginUrl("pluginweb_pub_im", "ContactListFragment"),
                                        args,
                                        25,
                                        true);
                                break;
                        }
                    }
                });
            }
            // Item 1 is disabled while over the limit, and item 2 while the group has at most one
            // member; an empty list is passed as null. With 1 member and a limit of 200 the
            // disabled list is [2].
            List<Integer> list = new ArrayList<>();
            if (curExceed) list.add(1);
            if (mPresenter.getMemberCount() <= 1) list.add(2);
            menuHelper.setDisableLst(list.size() == 0 ? null : list);
            menuHelper.showDialog();
            // Recorded after showing so the next tap can tell whether the over-limit state
            // changed.
            limitExceeded = curExceed;
        } else if (v == removeButton)
        {

            // The host activity must be an ActivityBase for this cast to succeed.
            AlertDialogController controller = ((ActivityBase) getActivity()).getAlertDialogController();
            controller.setListenerResult(new IDefaultFooterListener()
            {
                @Override
                public void onEvent(int msgWhat, Object data)
                {
                    // msgWhat 11 is handled as confirmation and any other event does nothing. With
                    // no network only a toast appears and nobody is removed.
                    boolean isPos = msgWhat == 11;
                    if (isPos)
                    {
                        if (PluginRely.isNetInvalid())
                        {
                            PluginRely.showToast(R.string.net_error);
                            return;
                        }
                        mPresenter.removeUser();
                    }
                }
            });
            String title = ResourceUtil.getString(R.string.group_remove_title);
            String cancel = ResourceUtil.getString(R.string.dialog_btn_cancel);

            String done = ResourceUtil.getString(R.string.dialog_btn_confirm);
            controller.showDialog(getActivity(), title, "", cancel, done, true);
        } else if (v == confirmButton)
        {
            // With nothing selected the tap does nothing; otherwise the presenter, which must also
            // be a UserSelectPresenter, backs the selection dialog.
            if (SelectedUserManager.getInstance().getSelectedUserCount() == 0)
            {
                return;
            }
            SelectUserDialog dialog = new SelectUserDialog(getActivity(), (UserSelectPresenter) mPresenter);
            dialog.showDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_group_detail_list, container, false);
            initTitleBar();
            initMemberList();
            initBottomView();
            initEmptyView();
        }

        return rootView;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mPresenter == null || !mPresenter.isViewAttached() || memberList.getChildCount() <= 0)
        {
            return;
        }
        // Saves the first visible row and its top offset: if row 12 is first with its top at -40
        // px, savePosition is 12 and saveScrollY is -40, and setSelectionFromTop(12, -40) later
        // puts it back partly scrolled off. A missing first child saves offset 0.
        int firstVisibleItem = memberList.getListView().getFirstVisiblePosition();
        View firstVisibleChildView = memberList.getListView().getChildAt(0);
        int firstVisibleItemTop = (firstVisibleChildView == null) ? 0 : firstVisibleChildView.getTop();
        outState.putInt("saveScrollY", firstVisibleItemTop);
        outState.putInt("savePosition", firstVisibleItem);
        // The user list is stored alongside and handed back to the presenter through onRestore.
        outState.putParcelableArrayList("saveData", (ArrayList) mPresenter.getUserList());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh start loads here; a restored instance skips the load and gives the bundle
        // to the presenter in onViewStateRestored instead.
        if (savedInstanceState == null)
        {
            showLoading();
            mPresenter.refresh(false);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
        {
            // The presenter reads the saved data before the attach check. The scroll is applied
            // only while the view is attached, and missing keys read as 0, which scrolls to the
            // top.
            mPresenter.onRestore(savedInstanceState);
            int scrollY = savedInstanceState.getInt("saveScrollY");
            int position = savedInstanceState.getInt("savePosition");
            if (mPresenter == null || !mPresenter.isViewAttached())
            {
                return;
            }
            memberList.getListView().setSelectionFromTop(position, scrollY);
        }
    }

    public void showError()
    {
        emptyView.loadError();
    }

    public void showLoading()
    {
        emptyView.loading();
    }

    public void showSuccess()
    {
        emptyView.loadSuccess();
    }

    /**
     * With 3 selected the label is formatted with 3, the check icon appears and removal is
     * enabled; with 0 the icon is cleared and the remove button is disabled.
     */
    public void updateBottomView()
    {
        int select = SelectedUserManager.getInstance().getSelectedUserCount();
        confirmButton.setText(ResourceUtil.getString(R.string.user_confirm_select_with_num, select));
        if (select > 0)
        {
            confirmButton.setCompoundDrawables(null, null, selectIcon, null);
        } else
        {
            confirmButton.setCompoundDrawables(null, null, null, null);
        }
        removeButton.setEnabled(select > 0);
    }

    /**
     * The title is refreshed first so its member count matches the list handed to memberList.init.
     */
    public void updateContent()
    {
        updateTitle();
        memberList.init(mPresenter.getUserList(), mPresenter);
    }
}
