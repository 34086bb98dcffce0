/*
 * Drives the conversation list page under Robolectric, with the account signed in by the @Before
 * method. Each test first sends chat messages through ChatServer so the IM client holds
 * conversations. It then opens the page with a newestMsgTime argument and keeps the page's
 * recycler in the list field. Positions 0 and 1 are the fixed system-message and group-square
 * rows, and conversations follow from position 2, newest first. The last test checks the system
 * row's Parcel round trip directly, without opening the page.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.bean.ConversationSys;
import com.torbedor.plugin.im.widget.EmojiSpan;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationListPageTest {
    /**
     * Set by open and read by row and text, so open must run before either of them.
     */
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        Start.signIn("LIMING");
    }

    /**
     * The value decides the system row's red dot: the tests see the dot with 1 and not with -1.
     */
    private void open(int newestMsgTime) {
        Bundle args = new Bundle();
        args.putInt("newestMsgTime", newestMsgTime);
        Activity activity = Start.open("ConversationListFragment", args);
        list = activity.findViewById(R.id.recycler_list_view);
    }

    /**
     * Settles pending work first so rows reflect messages that just arrived. findViewByPosition
     * gives null for a position not laid out, which the callers then dereference.
     */
    private View row(int position) {
        Start.settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the x coordinate in the window, so two views in one row can be compared for
     * alignment.
     */
    private static int left(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowSystemMessagesSquareAndConversationsNewestFirst() throws Exception {
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "早[微笑]", EMMessage.ChatType.Chat);
        // The pause gives the later messages a later timestamp, which keeps the newest-first order
        // deterministic.
        Thread.sleep(5);
        // A hundred unread messages exceed what the badge shows, so it reads "99+".
        for (int i = 0; i < 100; i++) {
            ChatServer.sendText(Backend.imId("ZHANGWEI"), Backend.imId("LIMING"), "第" + i + "条", EMMessage.ChatType.Chat);
        }
        open(1);
        // 4 rows: the two system rows plus one conversation per sender.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("系统消息", text(0, R.id.con_name));
        assertEquals("群广场上线了", text(0, R.id.con_text));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.con_red_dot).getVisibility());
        assertEquals("群广场", text(1, R.id.con_name));

        assertEquals("张伟", text(2, R.id.con_name));
        assertEquals("第99条", text(2, R.id.con_text));
        assertEquals("99+", text(2, R.id.con_unread));
        assertEquals("王芳", text(3, R.id.con_name));
        assertEquals("1", text(3, R.id.con_unread));
        // This row hides its icon, and the digest then starts at the same x as the name.
        assertEquals(View.GONE, row(3).findViewById(R.id.con_icon).getVisibility());
        assertEquals(left(row(3).findViewById(R.id.con_name)), left(row(3).findViewById(R.id.con_text)));
        TextView digest = row(3).findViewById(R.id.con_text);
        // The bracketed token in the message becomes exactly one EmojiSpan in the digest.
        assertEquals(1, ((Spanned) digest.getText()).getSpans(0, digest.length(), EmojiSpan.class).length);

        // The system row opens a route beginning with sysMessage through PluginRely.
        row(0).performClick();
        assertTrue(PluginRely.OPENED.get(PluginRely.OPENED.size() - 1).startsWith("sysMessage"));
    }

    @Test
    public void aMessageArrivingMovesItsRowToTheTopAndTappingOpensTheChat() throws Exception {
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "一", EMMessage.ChatType.Chat);
        Thread.sleep(5);
        ChatServer.sendText(Backend.imId("ZHANGWEI"), Backend.imId("LIMING"), "二", EMMessage.ChatType.Chat);
        open(-1);
        assertEquals(View.GONE, row(0).findViewById(R.id.con_red_dot).getVisibility());
        assertEquals("张伟", text(2, R.id.con_name));

        Thread.sleep(5);
        // A message that arrives while the page is open moves its sender to position 2, the first
        // conversation slot, with the new digest and an unread count of 2.
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "三", EMMessage.ChatType.Chat);
        Start.settle();
        assertEquals("王芳", text(2, R.id.con_name));
        assertEquals("三", text(2, R.id.con_text));
        assertEquals("2", text(2, R.id.con_unread));
    }

    @Test
    public void readingAChatOrClearingItsHistoryShowsOnTheListOnReturn() throws Exception {
        ChatServer.sendText(Backend.imId("ZHANGWEI"), Backend.imId("LIMING"), "早", EMMessage.ChatType.Chat);
        Thread.sleep(5);
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "一", EMMessage.ChatType.Chat);
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "二", EMMessage.ChatType.Chat);
        open(-1);
        assertEquals("2", text(2, R.id.con_unread));
        // The chat opens as a page in the same activity, so back returns to the list, and reading
        // the chat hides its unread badge.
        Activity activity = PluginRely.getCurrActivity();
        Start.tap(row(2));
        activity.onBackPressed();
        assertEquals(View.GONE, row(2).findViewById(R.id.con_unread).getVisibility());

        Start.tap(row(2));
        // Clearing the history through the chat's more menu and confirming removes that
        // conversation on return: 3 rows remain and the other sender moves up to position 2.
        Start.tap(activity.findViewById(R.id.iv_more));
        Start.tap(activity.findViewById(R.id.clear_history));
        Start.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        activity.onBackPressed();
        assertEquals("ConversationListFragment", Start.topPage(activity));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("张伟", text(2, R.id.con_name));
        assertEquals("早", text(2, R.id.con_text));
    }

    @Test
    public void longPressThenConfirmDeletesTheConversationAndCancelKeepsIt() throws Exception {
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "一", EMMessage.ChatType.Chat);
        open(-1);

        // Item 0 of the long-press menu asks to delete. The negative button keeps the conversation
        // in the IM client, and the positive one removes it.
        row(2).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = findList(menu);
        assertNotNull(items);
        // performItemClick takes a view, so one is built from the adapter for position 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Start.settle();
        assertNotNull(EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")));

        row(2).performLongClick();
        items = findList(ShadowDialog.getLatestDialog());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertNull(EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")));
        // With no conversations left, position 2 holds an empty-state row whose link opens the
        // group square.
        assertEquals("暂无聊天", ((TextView) Start.find(row(2), "暂无聊天")).getText().toString());
        Start.tap(Start.find(row(2), "去群广场看看"));
        Start.settle();
        assertEquals("GroupSquareFragment", Start.topPage(PluginRely.getCurrActivity()));
    }

    /**
     * Returns the first ListView inside the dialog's window.
     */
    private static ListView findList(Dialog dialog) {
        return Start.findType(dialog.getWindow().getDecorView(), ListView.class);
    }

    @Test
    public void aRestoredSystemRowKeepsItsRowType() {
        ConversationSys square = new ConversationSys("群广场", "", 0, R.drawable.icon_group_square);
        // The view type is set explicitly, so the check passes only if writeToParcel and CREATOR
        // both carry it.
        square.setViewType(23);
        Parcel parcel = Parcel.obtain();
        square.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required before reading, otherwise createFromParcel would
        // start past the written data.
        parcel.setDataPosition(0);
        assertEquals(23, ConversationSys.CREATOR.createFromParcel(parcel).getViewType());
    }
}
