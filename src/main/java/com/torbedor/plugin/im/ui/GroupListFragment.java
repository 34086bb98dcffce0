/*
 * Shows the current user's chat groups in a RecyclerView under a title bar, with a search menu
 * entry, an empty/error view and an optional banner that prompts the user to set a nickname. Data
 * loading lives in GroupListPresenter. The fragment calls refresh on resume, on retry, on restore
 * and when a saved tip message carries an "extra" attribute of "destroy" or "removed". The public
 * show and update methods change the screen from outside. The tip receiver is registered in
 * onResume and unregistered in onPause, so it listens only while the fragment is resumed.
 */
package com.torbedor.plugin.im.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.GroupListAdapter;
import com.torbedor.plugin.im.listener.TipMessageCallback;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.presenter.GroupListPresenter;
import com.torbedor.plugin.im.receiver.SaveTipReceiver;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.GroupNickGuideView;

import java.util.Collections;
import java.util.List;

public class GroupListFragment extends IMBaseFragment<GroupListPresenter> implements View.OnClickListener,
        TipMessageCallback
{
    /**
     * Inflated once and kept for the life of the fragment instance, so onCreateView returns the
     * same hierarchy each time and the init methods run only once.
     */
    private ViewGroup rootView;
    private TitleBar titleBar;
    private Menu<TextView> menu;
    private RecyclerView recyclerView;
    private GroupListAdapter adapter;
    private CommonEmptyView emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Stays null until the nickname guide is first added and is never cleared afterwards, which
     * keeps showSetNickGuideIfNeeded from adding a second guide even after the first is hidden.
     */
    private GroupNickGuideView guideView;
    /**
     * Created in onCreate with this fragment as callback, registered in onResume and unregistered
     * in onPause.
     */
    private SaveTipReceiver saveMessageReceiver;

    /**
     * The presenter is set here so mPresenter already exists in onCreateView, where
     * initRecyclerView hands it to the adapter.
     */
    public GroupListFragment()
    {
        setPresenter(new GroupListPresenter(this));
    }

    private void initEmptyView()
    {
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.mEmptyView.setTips(ResourceUtil.getString(R.string.group_list_empty));
        emptyView.mEmptyView.setImage(PluginRely.getResId(3));
        // Tapping the error view puts the page back into the loading state and retries with
        // refresh(false).
        emptyView.mErrorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showLoading();
                mPresenter.refresh(false);
            }
        });
    }

    private void initRecyclerView()
    {
        recyclerView = rootView.findViewById(R.id.recycler_list_view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(getActivity(), mPresenter);
        // Stable ids let RecyclerView match item views across refreshDown calls; the adapter's
        // getItemId must return a unique, unchanging id for each group.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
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
        titleBar.setTitleCenter(ResourceUtil.getString(R.string.group_list_title));

        // The menu view is built lazily and cached in mView, so every later call returns the same
        // TextView, which the identity test in onClick relies on. It returns null while no context
        // reference is set or the referenced context has been collected.
        menu = new Menu<TextView>(null, 0, PluginRely.getDimen(R.dimen.common_padding_10))
        {
            @Override
            public TextView getMenuView()
            {
                if (mContextRef == null)
                {
                    return null;
                }
                if (mView != null)
                {
                    mView.setText(R.string.group_search_title);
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
                textView.setText(R.string.group_search_title);
                textView.setIncludeFontPadding(false);
                textView.setSingleLine();
                // 17 is Gravity.CENTER, centring the label horizontally and vertically.
                textView.setGravity(17);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setOnClickListener(GroupListFragment.this);
                mView = textView;
                return textView;
            }
        };
        titleBar.addMenu(menu);
    }

    @Override
    public void onClick(View v)
    {
        if (PluginRely.inQuickClick())
        {
            return;
        }
        if (v == menu.getMenuView())
        {
            ImHelper.jumpGroupSquare();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        saveMessageReceiver = new SaveTipReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_group_list, container, false);
            initTitleBar();
            initRecyclerView();
            initEmptyView();
        }
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ActionManager.unregisterBroadcastReceiver(saveMessageReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A registration failure is only logged, so the refresh below still runs.
        IntentFilter filter = new IntentFilter("action_im_save_local_message");
        try
        {
            ActionManager.registerBroadcastReceiver(saveMessageReceiver, filter);
        } catch (Exception e)
        {
            LOG.e(e);
        }

        // The list reloads on every resume, including the first, which is how the initial load
        // happens on a fresh start.
        mPresenter.refresh(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is saved when the presenter is gone or detached or no rows are laid out, because
        // there would be no visible row to measure.
        if (mPresenter == null || !mPresenter.isViewAttached() || recyclerView.getChildCount() <= 0)
        {
            return;
        }
        // Saves the last visible row and its top edge: if row 7 is last visible with its top at
        // 1200 px, savePosition is 7 and saveScrollY is 1200, and onViewStateRestored later
        // scrolls row 7 back to a 1200 px offset.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        View lastVisibleView = layoutManager.findViewByPosition(lastVisibleItemPosition);
        outState.putInt("saveScrollY", lastVisibleView.getTop());
        outState.putInt("savePosition", lastVisibleItemPosition);
    }

    @Override
    public void onSaveTipMessage(EMMessage message)
    {
        try
        {
            // Only the values "destroy" and "removed" trigger refresh(true) and any other value is
            // ignored; if reading the attribute throws, the trace is printed and nothing
            // refreshes.
            String type = message.getStringAttribute("extra");
            if ("destroy".equals(type) || "removed".equals(type))
            {
                mPresenter.refresh(true);
            }
        } catch (HyphenateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A restored instance refreshes with true here, in addition to the refresh(false) that
        // onResume still makes afterwards.
        if (savedInstanceState != null)
        {
            mPresenter.refresh(true);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
        {
            // getInt returns 0 for a missing key, so when onSaveInstanceState skipped saving, the
            // list scrolls to row 0 with no offset.
            int scrollY = savedInstanceState.getInt("saveScrollY");
            int position = savedInstanceState.getInt("savePosition");
            if (mPresenter == null || !mPresenter.isViewAttached())
            {
                return;
            }
            layoutManager.scrollToPositionWithOffset(position, scrollY);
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

    /**
     * The guide is added only when skipCheck is true, no guide exists yet and the per-account
     * preference still reads true, which is also its default. updateContent passes true when the
     * current user has not set a nickname, and passes its isEmptyChange flag as skipAnimation.
     */
    public void showSetNickGuideIfNeeded(boolean skipCheck, boolean skipAnimation)
    {
        if (!skipCheck || guideView != null)
        {
            return;
        }

        if (!SPHelperTemp.getInstance().getBoolean(ImHelper.getSpKeyRelateAccount("_imGuideToSetNick"), true))
        {
            return;
        }

        guideView = new GroupNickGuideView(getActivity());
        // The id must be set before the ABOVE rule uses it to pin the list above the guide; the
        // cast below requires the list's layout params to be RelativeLayout params.
        guideView.setId(R.id.layout_guide);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, guideView.getId());
        recyclerView.setLayoutParams(params);

        rootView.addView(guideView);

        if (!skipAnimation)
        {
            guideView.startAnimator();
        }

        // Closing stores false in the preference so the guide is not offered again for this
        // account, then hides the guide and sets result 14.
        guideView.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SPHelperTemp.getInstance().setBoolean(ImHelper.getSpKeyRelateAccount("_imGuideToSetNick"), false);
                guideView.setVisibility(View.GONE);
                setResult(14);
            }
        });

        guideView.setNickButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a network only the toast is shown; the preference stays true and the
                // guide stays visible.
                if (PluginRely.isNetInvalid())
                {
                    PluginRely.showToast(R.string.net_error);
                    return;
                }
                SPHelperTemp.getInstance().setBoolean(ImHelper.getSpKeyRelateAccount("_imGuideToSetNick"), false);
                String url = PluginUtil.makePluginUrl("pluginweb_pub_mine", "EditProfileFragment");
                PluginRely.startActivityOrFragment(getActivity(), url, null);
                guideView.setVisibility(View.GONE);
                setResult(14);
            }
        });
    }

    /**
     * The search menu is hidden when the list is empty and shown otherwise; the null checks cover
     * a menu view that getMenuView could not build. An empty result also asks the presenter to
     * load the group count.
     */
    public void showSuccess(boolean isEmpty)
    {
        if (isEmpty)
        {
            if (menu != null && menu.getMenuView() != null)
            {
                menu.getMenuView().setVisibility(View.GONE);
            }
            mPresenter.loadGroupCount();
        } else
        {
            if (menu != null && menu.getMenuView() != null)
            {
                menu.getMenuView().setVisibility(View.VISIBLE);
            }
        }
        emptyView.loadSuccess(isEmpty);
    }

    /**
     * The list is reversed in place, so the caller's list changes too: [A, B, C] reaches the
     * adapter as [C, B, A]. A null or empty list is passed through unchanged.
     */
    public void updateContent(List<EMGroup> list, boolean isEmptyChange)
    {
        if (list != null && list.size() > 0)
        {
            Collections.reverse(list);
        }
        adapter.refreshDown(list);
        showSetNickGuideIfNeeded(!ContactUserManager.getInstance().isCurUserSetNick(), isEmptyChange);
    }

    /**
     * Clearing passes an empty text and a null action, so the empty page shows no jump link.
     */
    public void updateEmptyView()
    {
        if (mPresenter.isShowSquareGuideOnEmptyPage())
        {
            emptyView.mEmptyView.setJumpDesc(ResourceUtil.getString(R.string.group_empty_guide), new Runnable()
            {
                @Override
                public void run()
                {
                    ImHelper.jumpGroupSquare();
                }
            });
        } else
        {
            emptyView.mEmptyView.setJumpDesc("", null);
        }
    }
}
