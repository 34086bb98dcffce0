/*
 * User info screen with an avatar and nickname row plus a clear-history action. Tapping the avatar
 * row opens the profile of the user named by the presenter, and tapping the clear action calls the
 * presenter. updateView fills in the avatar and nickname once a ContactOrgUser is available. The
 * fragment's request code is saved and restored so it survives recreation.
 */
package com.torbedor.plugin.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.presenter.UserProfilePresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.AdapterImageView;

public class UserProfileFragment extends IMBaseFragment<UserProfilePresenter> implements View.OnClickListener {

    private ViewGroup rootView;

    private TitleBar titleBar;

    private ViewGroup avatarItem;

    private AdapterImageView avatarImage;

    private TextView nickNameText;

    private TextView clearHistoryText;

    public UserProfileFragment() {
        // The presenter is created with the fragment, so onClick and the profile lookup can use
        // mPresenter.
        setPresenter(new UserProfilePresenter(this));
    }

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
        titleBar.setTitleCenter(ResourceUtil.getString(R.string.im_user_info_title));
    }

    private void initViews() {
        avatarItem = rootView.findViewById(R.id.avatar_item);
        avatarImage = avatarItem.findViewById(R.id.avatar_img);
        nickNameText = avatarItem.findViewById(R.id.nick_name_text);
        clearHistoryText = rootView.findViewById(R.id.clear_history);
        avatarItem.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps that PluginRely flags are dropped before either action starts.
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (v == avatarItem) {
            // The presenter's user name is passed through ImHelper.getUserName before it is handed
            // to jumpProfile.
            ImHelper.jumpProfile(ImHelper.getUserName(mPresenter.getUserName()));
        } else if (v == clearHistoryText) {
            mPresenter.clearHistory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call, and later calls return the same
        // rootView.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.im_fragment_user_info, container, false);
            initTitleBar();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The request code is kept under the saveData key so the result routing still works after
        // recreation.
        savedInstanceState.putInt("saveData", getRequestCode());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // When the key is missing, the request code falls back to 0.
            setRequestCode(savedInstanceState.getInt("saveData", 0));
        }
    }

    public void updateView(ContactOrgUser user) {
        // Nothing happens for a null user or before the views exist. For example, a call that
        // arrives before onCreateView has run leaves the screen unchanged.
        if (user != null && avatarItem != null) {
            // The default avatar drawable is passed in together with the user's avatar value for
            // the image load.
            ImageLoadUtil.loadImageQuick(avatarImage, user.avatar, R.drawable.icon_default_avatar);
            nickNameText.setText(user.nickName);
        }
    }
}
