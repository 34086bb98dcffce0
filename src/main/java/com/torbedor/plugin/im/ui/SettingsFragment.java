/*
 * Settings screen with two rows, one for image cache and one for chat history. Each row shows a
 * size text and clears its data through the presenter when tapped. The sizes are read from the
 * presenter every time the view is created, and the update methods show the size text or hide it
 * when it is empty.
 */
package com.torbedor.plugin.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.presenter.SettingsPresenter;
import com.torbedor.plugin.im.util.ResourceUtil;

public class SettingsFragment extends BaseFragment<SettingsPresenter> implements View.OnClickListener {

    private ViewGroup rootView;

    private TitleBar titleBar;

    private ViewGroup picCacheItem;

    private ViewGroup chatHistoryItem;

    private TextView picCacheTitle;

    private TextView chatHistoryTitle;

    private TextView picCacheSize;

    private TextView chatHistorySize;

    public SettingsFragment() {
        // The presenter exists from construction, so onViewCreated can query the sizes right away.
        setPresenter(new SettingsPresenter(this));
    }

    private void initViews() {
        picCacheItem = rootView.findViewById(R.id.pic_cache);
        picCacheTitle = picCacheItem.findViewById(R.id.item_title);
        picCacheSize = picCacheItem.findViewById(R.id.item_desc);
        chatHistoryItem = rootView.findViewById(R.id.chat_history);
        chatHistoryTitle = chatHistoryItem.findViewById(R.id.item_title);
        chatHistorySize = chatHistoryItem.findViewById(R.id.item_desc);
        picCacheTitle.setText(R.string.im_pic_cache);
        chatHistoryTitle.setText(R.string.im_chat_history);
        picCacheItem.setOnClickListener(this);
        chatHistoryItem.setOnClickListener(this);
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
        titleBar.setTitleCenter(ResourceUtil.getString(R.string.im_settings_title));
    }

    @Override
    public void onClick(View v) {
        // Taps that PluginRely reports as quick clicks are ignored, so a double tap does not start
        // two clears.
        if (PluginRely.inQuickClick()) {
            return;
        }
        // Both rows share this listener and are told apart by identity against the stored row
        // views.
        if (v == picCacheItem) {
            mPresenter.clearCache();
        } else if (v == chatHistoryItem) {
            mPresenter.clearConversation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run once, and later calls return the same view tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.im_fragment_settings, container, false);
            initTitleBar();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The sizes are read here on every view creation, even when rootView is reused, so they
        // are fresh each time the screen is shown.
        updatePicCacheSize(mPresenter.getCacheAndPicSize());
        updateChatCacheSize(mPresenter.getChatHistorySize());
    }

    /**
     * A null or empty size hides the text view completely instead of leaving an empty label. For
     * example, "" gives GONE, and a non-empty string is shown and set VISIBLE.
     */
    public void updateChatCacheSize(String size) {
        if (!TextUtils.isEmpty(size)) {
            chatHistorySize.setVisibility(View.VISIBLE);
            chatHistorySize.setText(size);
        } else {
            chatHistorySize.setVisibility(View.GONE);
        }
    }

    /**
     * This follows the same rule as the chat size: if there is no text, the image cache size label
     * is hidden.
     */
    public void updatePicCacheSize(String size) {
        if (!TextUtils.isEmpty(size)) {
            picCacheSize.setVisibility(View.VISIBLE);
            picCacheSize.setText(size);
        } else {
            picCacheSize.setVisibility(View.GONE);
        }
    }
}
