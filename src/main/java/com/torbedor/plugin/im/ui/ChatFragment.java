/*
 * Drives one chat screen. The presenter loads pages of messages, the fragment shows them in a
 * bottom-stacked list, and the input bar sends text, emoji, pictures and book cards through the
 * client's chat manager. Scrolling to the top asks the presenter for older messages and saves the
 * row count in keepFromEnd, which notifyDataSetChanged uses to keep the old rows in place once the
 * page lands. New messages go through refreshSelectLastIfNeeded, which follows the bottom only
 * when it is already in view or when forced after a send. Results from picker and profile pages
 * arrive as fragment or activity results and both pass through handleResult.
 */
package com.torbedor.plugin.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.MessageListAdapter;
import com.torbedor.plugin.im.manager.UsedEmojiManager;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImPageJumper;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.util.emoji.Emoji;
import com.torbedor.plugin.im.util.emoji.EmojiData;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;
import com.torbedor.plugin.im.widget.PasteListenedEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One conversation ("id", and "type": 1 single, 2 group): the messages, the input with its emoji
 * and function panels, and the title's more button to the user or group profile.
 */
public class ChatFragment extends IMBaseFragment<ChatPresenter> implements View.OnClickListener {

    private View rootView;
    private TitleBar titleBar;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private MessageListAdapter adapter;
    private TextView unreadTip;
    private PasteListenedEditText editView;
    private View emojiPanel;
    private View funcPanel;
    private GridLayout emojiGrid;
    /** Rows above the first one shown before a page of older messages was loaded. */
    private int keepFromEnd = -1;

    public ChatFragment() {
        setPresenter(new ChatPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so all the setup below runs only on
        // the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
            initTitleBar();
            listView = rootView.findViewById(R.id.rv_content);
            layoutManager = new LinearLayoutManager(getActivity());
            // Stacks rows from the bottom, so a short conversation sits next to the input bar.
            layoutManager.setStackFromEnd(true);
            listView.setLayoutManager(layoutManager);
            adapter = new MessageListAdapter(getActivity(), mPresenter);
            listView.setAdapter(adapter);
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A dy below 0 means scrolling toward older messages. The row count before the
                    // load is saved for notifyDataSetChanged to anchor on.
                    if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                        keepFromEnd = adapter.getItemCount();
                        mPresenter.loadMore();
                    }
                }
            });
            unreadTip = rootView.findViewById(R.id.layer_unread_tip);
            unreadTip.setOnClickListener(this);
            editView = rootView.findViewById(R.id.edit_view);
            emojiPanel = rootView.findViewById(R.id.layer_emoji);
            funcPanel = rootView.findViewById(R.id.layer_func);
            emojiGrid = rootView.findViewById(R.id.layer_all_container);
            // All these buttons share onClick, which tells them apart by view id.
            for (int id : new int[]{R.id.tv_send, R.id.iv_emoji, R.id.iv_func, R.id.tv_all_emoji, R.id.tv_latest_used_emoji,
                    R.id.iv_delete_emoji, R.id.layer_album, R.id.layer_photograph, R.id.layer_book, R.id.layer_note,
                    R.id.layer_line, R.id.layer_feeling}) {
                rootView.findViewById(id).setOnClickListener(this);
            }
            // The grid starts with the full emoji set; tv_latest_used_emoji swaps in the recently
            // used ones.
            showEmoji(Arrays.asList(EmojiData.getData()));
        }
        return rootView;
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        titleBar.setImmersive(getIsImmersive());
        titleBar.setTitleCenter(mPresenter.getTitle());
        titleBar.addMenu(new Menu<ImageView>(null, R.drawable.icon_more, PluginRely.getDimen(R.dimen.common_padding_10)) {
            @Override
            public ImageView getMenuView() {
                // Builds the more button once, on first request, while the menu's context still
                // exists; later calls return the same view.
                if (mView == null && mContextRef != null && mContextRef.get() != null) {
                    ImageView more = new ImageView(mContextRef.get());
                    more.setImageResource(mIconId);
                    // This id lets onClick route the button to the profile jump.
                    more.setId(R.id.iv_more);
                    more.setOnClickListener(ChatFragment.this);
                    mView = more;
                }
                return (ImageView) mView;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, once the list and adapter built in onCreateView exist to receive the
        // results.
        mPresenter.loadPageData();
        mPresenter.syncGroupInfo();
    }

    private void showEmoji(List<Emoji> emojis) {
        // Clears the grid first, so switching between all and recent emoji replaces the icons
        // instead of appending to them.
        emojiGrid.removeAllViews();
        int size = PluginRely.getDimen(R.dimen.dp_40);
        for (final Emoji emoji : emojis) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(emoji.getIcon());
            // The padding is a fifth of the cell on each side, leaving three fifths of the cell
            // for the icon.
            item.setPadding(size / 5, size / 5, size / 5, size / 5);
            item.setContentDescription(emoji.getEmojiText());
            item.setOnClickListener(v -> insertEmoji(emoji));
            emojiGrid.addView(item, new ViewGroup.LayoutParams(size, size));
        }
    }

    private void insertEmoji(Emoji emoji) {
        Editable text = editView.getText();
        // getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts at the start
        // instead.
        int at = Math.max(0, editView.getSelectionStart());
        text.insert(at, emoji.getEmojiText());
        // Re-scans the whole text so the inserted code is drawn as an emoji image.
        SmiledTextHelper.addSmiles(getActivity(), text, ImHelper.checkChinese(text));
        // Records the code so the recent emoji list can offer it.
        UsedEmojiManager.getInstance().add(emoji.getEmojiText());
    }

    /** Deletes the emoji or the character before the cursor. */
    private void deleteBeforeCursor() {
        Editable text = editView.getText();
        int end = Math.max(0, editView.getSelectionStart());
        // There is nothing to delete at the start of the text.
        if (end == 0) {
            return;
        }
        int start = end - 1;
        // Checks every emoji code against the text that ends at the cursor, and the first match in
        // EmojiData order wins. For example, with the cursor at 10 and a four-character code in
        // positions 6 to 9, start becomes 6; with no match, only position 9 is removed.
        for (Emoji emoji : EmojiData.getData()) {
            String code = emoji.getEmojiText();
            if (end >= code.length() && text.subSequence(end - code.length(), end).toString().equals(code)) {
                start = end - code.length();
                break;
            }
        }
        text.delete(start, end);
    }

    private void togglePanel(View panel) {
        // Read before both panels are hidden. Tapping the button of the open panel closes it, and
        // tapping the other button switches panels.
        boolean show = panel.getVisibility() != View.VISIBLE;
        emojiPanel.setVisibility(View.GONE);
        funcPanel.setVisibility(View.GONE);
        if (show) {
            // The keyboard is hidden only when a panel opens, so the keyboard and the panel are
            // not shown together.
            hideKeyboard();
            panel.setVisibility(View.VISIBLE);
        }
    }

    private void send() {
        String text = editView.getText().toString();
        // Whitespace-only input is refused, but any other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            PluginRely.showToast(R.string.tip_content_empty);
            return;
        }
        IMClient.getInstance().getChatManager().sendTxtMessage(text, mPresenter.getToChatUsername(), mPresenter.getMsgChatType(), null);
        // Forced, so the sender always sees their own new message even when scrolled up.
        editView.setText("");
        refreshSelectLastIfNeeded(true);
    }

    private String talkerAvatar() {
        // Empty when the presenter has no single-user info.
        return mPresenter.getSingleUserInfo() == null ? "" : mPresenter.getSingleUserInfo().avatar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Send is handled before the quick-click guard, so fast repeated taps on it are not
        // filtered.
        if (id == R.id.tv_send) {
            send();
            return;
        }
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (id == R.id.iv_emoji) {
            togglePanel(emojiPanel);
        } else if (id == R.id.iv_func) {
            togglePanel(funcPanel);
        } else if (id == R.id.tv_all_emoji) {
            showEmoji(Arrays.asList(EmojiData.getData()));
        } else if (id == R.id.tv_latest_used_emoji) {
            showEmoji(UsedEmojiManager.getInstance().getLatestUsedEmoji());
        } else if (id == R.id.iv_delete_emoji) {
            deleteBeforeCursor();
        } else if (id == R.id.layer_album) {
            ImPageJumper.jumpPicSelect();
        } else if (id == R.id.layer_photograph) {
            ImPageJumper.jumpCamera();
        } else if (id == R.id.layer_book) {
            ImPageJumper.jumpBookSelection(mPresenter.getToChatUsername(), talkerAvatar());
        } else if (id == R.id.layer_note) {
            ImPageJumper.jumpNoteSelection(mPresenter.getToChatUsername(), talkerAvatar());
        } else if (id == R.id.layer_line) {
            ImPageJumper.jumpLineSelection(mPresenter.getToChatUsername(), talkerAvatar());
        } else if (id == R.id.layer_feeling) {
            ImPageJumper.jumpCommendSelection(mPresenter.getToChatUsername(), talkerAvatar());
        } else if (id == R.id.layer_unread_tip) {
            adapter.seekToUnreadPosition();
        } else if (id == R.id.iv_more) {
            // A single chat opens the other user's profile. A group opens its profile only when
            // the presenter's showMore allows it, passing whether the user is the owner.
            if (mPresenter.isSingleChat()) {
                ImHelper.jumpImProfile(ImHelper.getUserName(mPresenter.getToChatUsername()));
            } else if (mPresenter.showMore()) {
                ImHelper.jumpGroupProfile(mPresenter.getToChatUsername(), mPresenter.isOwner());
            }
        }
    }

    /**
     * Pictures (13 album: "data" paths; 14 camera: "data" path) are sent as images; a book, note,
     * line or feeling (15 to 18: "id", "name", "author", "img", "type") as a card. From the
     * profile pages, 13 closes the chat and 15 reloads it.
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {
        // Result codes 13 and 15 come from the profile pages and are acted on whatever the request
        // code or data.
        if (resultCode == 13) {
            finish();
            return;
        }
        if (resultCode == 15) {
            mPresenter.loadPageData();
            return;
        }
        // Everything below needs a successful result that carries data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String to = mPresenter.getToChatUsername();
        if (requestCode == 13 || requestCode == 14) {
            // The album returns a list under "data"; the camera returns a single string, which is
            // wrapped here into a one-item list.
            List<String> paths = data.getStringArrayListExtra("data");
            if (paths == null) {
                paths = new ArrayList<>();
                paths.add(data.getStringExtra("data"));
            }
            for (String path : paths) {
                // Empty or null paths, such as a camera result without a string, are skipped.
                if (!TextUtils.isEmpty(path)) {
                    IMClient.getInstance().getChatManager().sendImgMessage(Uri.fromFile(new File(path)), to, mPresenter.getMsgChatType(), null);
                }
            }
        } else if (requestCode >= 15 && requestCode <= 18) {
            // A missing id or type is sent as 0.
            IMClient.getInstance().getChatManager().sendBookMessage(data.getIntExtra("id", 0), data.getStringExtra("name"),
                    data.getStringExtra("author"), data.getStringExtra("img"), data.getIntExtra("type", 0), to,
                    mPresenter.getMsgChatType(), null);
        } else {
            // Unknown request codes return before the list scroll below.
            return;
        }
        // Forced, so the new picture or card is shown.
        refreshSelectLastIfNeeded(true);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both result routes end in handleResult, so a result is handled whichever way it arrives.
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    /** The title may arrive before the view is built; the view then takes it from the presenter. */
    public void setTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitleCenter(title);
        }
    }

    /** A page arrived: the first one shows the newest messages; older ones keep the rows in place. */
    public void onDataDown(boolean isLoadMore, boolean hasMore) {
        if (isLoadMore) {
            adapter.refresh();
        } else {
            // A first page drops any pending anchor from an earlier load-more, so the list ends on
            // the newest row.
            keepFromEnd = -1;
            adapter.refreshSelectLast();
        }
    }

    public void updateUnreadTip(int unreadCount) {
        // A count of zero or less hides the tip.
        if (unreadCount > 0) {
            unreadTip.setText(ResourceUtil.getString(R.string.unread_tip, unreadCount));
            unreadTip.setVisibility(View.VISIBLE);
        } else {
            unreadTip.setVisibility(View.GONE);
        }
    }

    public void notifyDataSetChanged() {
        // RecyclerView rejects data change notifications while it computes layout, so the call is
        // posted to run again after the current layout pass.
        if (listView.isComputingLayout()) {
            listView.post(this::notifyDataSetChanged);
            return;
        }
        adapter.notifyDataSetChanged();
        if (keepFromEnd >= 0) {
            // Puts the row that was first before the load back at the top. With 20 rows before and
            // 15 older ones added, 35 - 20 scrolls to row 15, and the anchor is then used up.
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - keepFromEnd, 0);
            keepFromEnd = -1;
        }
    }

    /** A new message: follow it when the newest row shows, or always when forced. */
    public void refreshSelectLastIfNeeded(boolean force) {
        // This is -1 when the list is empty, and that case always scrolls to the end.
        int last = adapter.getItemCount() - 1;
        // With 30 rows, last is 29. If row 29 is visible, the list follows the new message;
        // otherwise it stays where the reader is.
        if (force || last < 0 || layoutManager.findLastVisibleItemPosition() >= last) {
            adapter.refreshSelectLast();
        } else {
            adapter.refresh();
        }
    }

    public void refresh() {
        adapter.refresh();
    }

    public void selectLast() {
        // Guarded because an empty list would give position -1.
        if (adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Scrolls to the first unread message and hides the tip. */
    public void selectUnreadPosition() {
        // With 30 rows and 5 unread, position 25 is the first unread row; max clamps to 0 when the
        // unread count exceeds the loaded rows.
        int position = Math.max(0, adapter.getItemCount() - mPresenter.getUnreadMsgCount());
        layoutManager.scrollToPositionWithOffset(position, 0);
        unreadTip.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        ImHelper.hideKeyboard(editView);
    }
}
