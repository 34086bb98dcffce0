/*
 * A page with a title bar and one edit box. The box starts with the presenter's text, shows its
 * length against MAX_LENGTH as the user types, and can be emptied with one tap. The back icon
 * closes the page. The save menu passes the trimmed text to the presenter's checkGroupName, which
 * decides what happens next. The view tree is built once and reused, so the listeners are attached
 * only once.
 */
package com.torbedor.plugin.im.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.presenter.GroupEditPresenter;

/**
 * Edits one text ("data") under a title ("id"): an edit box with a clear button and a character
 * count. Save hands the text to the presenter, which checks it and returns it.
 */
public class GroupEditFragment extends IMBaseFragment<GroupEditPresenter> {

    /**
     * Used only as the denominator of the counter; for example, 5 characters show as 5/20.
     */
    private static final int MAX_LENGTH = 20;

    private View rootView;
    private EditText editView;
    private TextView charCount;

    public GroupEditFragment() {
        setPresenter(new GroupEditPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_edit, container, false);
            // The title bar is set up before editView is assigned; this is fine because the save
            // click reads editView only when it is tapped.
            initTitleBar();
            editView = rootView.findViewById(R.id.edit_view);
            charCount = rootView.findViewById(R.id.tv_char_count);
            // The watcher is attached before the setText below, so loading the starting text also
            // fills in the counter.
            editView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    charCount.setText(s.length() + "/" + MAX_LENGTH);
                }
            });
            editView.setText(mPresenter.getData());
            // Puts the cursor after the last character, so typing adds to the end of the starting
            // text.
            editView.setSelection(editView.length());
            // Clearing goes through setText, so the watcher resets the counter to 0/20 as well.
            rootView.findViewById(R.id.iv_clear).setOnClickListener(v -> editView.setText(""));
        }
        return rootView;
    }

    private void initTitleBar() {
        TitleBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        titleBar.setImmersive(getIsImmersive());
        titleBar.setTitleCenter(mPresenter.getTitle());
        // The menu view is built on first request and kept in mView. It is built only while the
        // context reference still points to a live context; otherwise this returns null.
        titleBar.addMenu(new Menu<TextView>(null, 0, PluginRely.getDimen(R.dimen.common_padding_10)) {
            @Override
            public TextView getMenuView() {
                if (mView == null && mContextRef != null && mContextRef.get() != null) {
                    mView = new TextView(mContextRef.get());
                    mView.setText(R.string.save);
                    mView.setTextColor(PluginRely.getColor(R.color.CMFC2));
                    mView.setOnClickListener(v -> {
                        // Taps that PluginRely.inQuickClick reports as too quick are ignored, so
                        // one save does not start two checks.
                        if (!PluginRely.inQuickClick()) {
                            // Leading and trailing spaces are trimmed before the check, so " ab "
                            // is checked as "ab".
                            mPresenter.checkGroupName(editView.getText().toString().trim());
                        }
                    });
                }
                return mView;
            }
        });
    }
}
