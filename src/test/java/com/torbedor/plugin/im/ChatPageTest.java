/*
 * Robolectric tests that drive the chat page end to end. Each signs a user in, opens the
 * conversation list, enters a chat through ImHelper.jumpChat, and checks rows, tips, menus and
 * what the server received. Start opens pages, taps views and settles pending work. ChatServer
 * sends messages as other users, disconnects and reconnects the signed-in user, and reports what
 * it stored. PluginRely.OPENED records the pages and urls the host was asked to open, and the
 * tests read its last entry.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.ui.ChatFragment;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.widget.EmojiSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Native graphics gives real bitmap pixels, so the picture test can read back the colour it wrote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPageTest {
    /**
     * Set by openChat and used by the helpers below, so every test calls openChat before lastRow
     * or title.
     */
    private Activity activity;
    private RecyclerView list;


    /**
     * Opens the chat from the conversation list and returns the top cover fragment. The tests pass
     * type 1 for a single chat and 2 for a group.
     */
    private ChatFragment openChat(String id, int type) {
        activity = Start.open("ConversationListFragment", new Bundle());
        ImHelper.jumpChat(id, type);
        Start.settle();
        list = activity.findViewById(R.id.rv_content);
        return (ChatFragment) ((ActivityBase) activity).getCoverFragmentManager().getTopFragment();
    }

    /**
     * Settles first so that rows bound after the last action exist; returns null if the last row
     * is scrolled out of view.
     */
    private View lastRow() {
        Start.settle();
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    /**
     * The first text found under the title bar is taken as the title.
     */
    private String title() {
        return Start.texts(activity.findViewById(R.id.title_bar)).get(0);
    }

    @Test
    public void openingASingleChatLoadsAtLeastTheUnreadAndPagesOlderOnes() throws Exception {
        Start.signIn("LIMING");
        // Forty-five messages are sent and then marked read, and 35 more arrive unread: 80 in all,
        // the newest 35 of them unread.
        for (int i = 0; i < 45; i++) {
            ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "消息" + i, EMMessage.ChatType.Chat);
        }
        EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).markAllMessagesAsRead();
        for (int i = 45; i < 80; i++) {
            ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "消息" + i, EMMessage.ChatType.Chat);
        }
        openChat("WANGFANG", 1);
        assertEquals("王芳", title());
        // 36 rows: the 35 unread messages plus one older read one, so the first load holds at
        // least every unread message.
        assertEquals(36, list.getAdapter().getItemCount());
        TextView tip = activity.findViewById(R.id.layer_unread_tip);
        // The tip shows the unread count, 35.
        assertEquals("35条新消息", tip.getText().toString());
        assertEquals("消息79", ((TextView) lastRow().findViewById(R.id.chat_item_content)).getText().toString());
        // Opening the chat marks everything read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getUnreadMsgCount());

        // Tapping the tip hides it and scrolls to the first unread message. That is row 1, just
        // after the single older row.
        Start.tap(tip);
        Start.settle();
        assertEquals(View.GONE, tip.getVisibility());
        androidx.recyclerview.widget.LinearLayoutManager layout = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        assertEquals(1, layout.findFirstVisibleItemPosition());
        View first = layout.findViewByPosition(1);
        assertEquals("消息45", ((TextView) first.findViewById(R.id.chat_item_content)).getText().toString());
        // Its timestamp is hidden because it follows the previous message within seconds.
        assertEquals(View.GONE, first.findViewById(R.id.chat_item_time).getVisibility());

        // Scrolling up past the top pages in 30 older messages, taking the list from 36 rows to
        // 66.
        list.scrollBy(0, -200);
        Start.settle();
        assertEquals(66, list.getAdapter().getItemCount());
    }

    @Test
    public void keptHistoryShowsATimeStampWhereRowsAreMoreThanTenMinutesApart() throws Exception {
        // The history file below is named after this id, so it must be the id the signed-in
        // account uses in the message store.
        String me = "p-7-liming";
        String other = "p-7-wangfang";
        long now = System.currentTimeMillis();
        StringBuilder json = new StringBuilder("[");
        // Thirty, 25 and 14 minutes ago: gaps of 5 and 11 minutes. Only the third row crosses the
        // ten-minute rule, and the first row also shows a stamp.
        long[] times = {now - 30 * 60000, now - 25 * 60000, now - 14 * 60000};
        for (int i = 0; i < times.length; i++) {
            // Each entry is a received, already-read text message in the JSON form the store
            // reads.
            json.append(i == 0 ? "" : ",").append("{\"id\":\"m").append(i).append("\",\"time\":").append(times[i])
                    .append(",\"type\":\"TXT\",\"chatType\":\"Chat\",\"direct\":\"RECEIVE\",\"status\":\"SUCCESS\",\"from\":\"")
                    .append(other).append("\",\"to\":\"").append(me).append("\",\"unread\":false,\"attributes\":{},\"text\":\"第")
                    .append(i).append("条\"}");
        }
        // Written under easemobDB before sign-in, so the chat loads it as kept history.
        File db = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "easemobDB/" + me + ".db");
        db.getParentFile().mkdirs();
        java.nio.file.Files.write(db.toPath(), json.append("]").toString().getBytes("UTF-8"));

        Start.signIn("LIMING");
        openChat("WANGFANG", 1);
        assertEquals(3, list.getAdapter().getItemCount());
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.chat_item_time).getVisibility();
        }
        assertEquals(View.VISIBLE, shown[0]);
        assertEquals(View.GONE, shown[1]);
        assertEquals(View.VISIBLE, shown[2]);
    }

    @Test
    public void sendingTextShowsSendingThenSentAndAFailedOneResendsOnTap() throws Exception {
        Start.signIn("LIMING");
        ChatFragment chat = openChat("WANGFANG", 1);
        EditText edit = activity.findViewById(R.id.edit_view);
        View send = activity.findViewById(R.id.tv_send);

        // Whitespace-only text is refused with a toast and adds no row.
        edit.setText("  ");
        send.performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        // Opens the emoji panel. Its first cell inserts the first emoji code at the cursor, after
        // the two typed characters.
        Start.tap(activity.findViewById(R.id.iv_emoji));
        edit.setText("你好");
        edit.setSelection(2);
        ViewGroup grid = activity.findViewById(R.id.layer_all_container);
        Start.tap(grid.getChildAt(0));
        assertEquals("你好[微笑]", edit.getText().toString());
        send.performClick();
        Start.settle();
        View row = lastRow();
        TextView content = row.findViewById(R.id.message_incoming);
        // The sent row shows the code as exactly one EmojiSpan. The status view is hidden because
        // sending succeeded.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), EmojiSpan.class).length);
        assertEquals(View.GONE, row.findViewById(R.id.message_status_view).getVisibility());
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getLastMessage();
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // The server stores the raw text with the code, not the picture.
        assertEquals("你好[微笑]", ((com.hyphenate.chat.EMTextMessageBody) ChatServer.messagesOf(Backend.imId("WANGFANG"), Backend.imId("LIMING")).get(0).getBody()).getMessage());

        // Once the user is disconnected, the next send fails and its row shows the status view.
        ChatServer.disconnect(Backend.imId("LIMING"), 0);
        Start.settle();
        edit.setText("断线");
        send.performClick();
        View failed = lastRow();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.message_status_view).getVisibility());
        EMMessage failedMessage = EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getLastMessage();
        assertEquals(EMMessage.Status.FAIL, failedMessage.status());

        ChatServer.reconnect(Backend.imId("LIMING"));
        Start.settle();
        // After reconnecting, tapping the failed status resends the same message object, which
        // turns to SUCCESS; the server then holds two messages.
        Start.tap(failed.findViewById(R.id.message_status_view));
        Start.settle();
        assertEquals(EMMessage.Status.SUCCESS, failedMessage.status());
        assertEquals(View.GONE, lastRow().findViewById(R.id.message_status_view).getVisibility());
        assertEquals(2, ChatServer.messagesOf(Backend.imId("WANGFANG"), Backend.imId("LIMING")).size());
    }

    @Test
    public void picturesAndBookCardsFromTheHostPickersAreSentAndOpen() throws Exception {
        Start.signIn("LIMING");
        ChatFragment chat = openChat("WANGFANG", 1);
        // The album entry asks the host to open its album page. The test then hands back a chosen
        // file itself through onActivityResult with request code 13.
        activity.findViewById(R.id.iv_func).performClick();
        Start.tap(activity.findViewById(R.id.layer_album));
        assertTrue(PluginRely.OPENED.get(PluginRely.OPENED.size() - 1).endsWith("AlbumFragment"));

        File picture = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A solid red 20x10 PNG, so any shown pixel can be checked against Color.RED.
            Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        chat.onActivityResult(13, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        View image = lastRow();
        ImageView shown = image.findViewById(R.id.message_image_view);
        // The row shows the picture decoded from the local path.
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
        Start.tap(image.findViewById(R.id.message_image_container));
        // Tapping the picture opens a preview holding one image.
        assertTrue(PluginRely.OPENED.get(PluginRely.OPENED.size() - 1).startsWith("imgPreview?count=1"));

        // Request code 15 returns a picked book with id, name, author and type. The card shows the
        // name, and tapping it opens the book detail url for that id.
        chat.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("id", 11001).putExtra("name", "三体")
                .putExtra("author", "刘慈欣").putExtra("type", 0));
        View book = lastRow();
        assertEquals("三体", ((TextView) book.findViewById(R.id.name_view)).getText().toString());
        Start.tap(book.findViewById(R.id.message_book_container));
        assertEquals("ireaderpro://native/bookstore/book_detail?bookId=11001", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));
        // Both the picture and the card reached the server.
        assertEquals(2, ChatServer.messagesOf(Backend.imId("WANGFANG"), Backend.imId("LIMING")).size());
    }

    @Test
    public void liveMessagesAreReadAndGroupTipsShowCentred() throws Exception {
        Start.signIn("LIMING");
        // Reuses the account's first group if there is one; otherwise one is created on the
        // server.
        String group = EMClient.getInstance().groupManager().getAllGroups().isEmpty()
                ? ChatServer.createGroup(Backend.imId("WANGFANG"), "读书", "", true, 5, Backend.imId("LIMING"))
                : EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupId();
        openChat(group, 2);
        assertEquals("读书", title());
        // A live group message becomes the last row, with the sender's nick, and is read at once
        // because the chat is open.
        ChatServer.sendText(Backend.imId("WANGFANG"), group, "大家好", EMMessage.ChatType.GroupChat);
        Start.settle();
        assertEquals("大家好", ((TextView) lastRow().findViewById(R.id.chat_item_content)).getText().toString());
        assertEquals("王芳", ((TextView) lastRow().findViewById(R.id.chat_item_nick)).getText().toString());
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(group).getUnreadMsgCount());

        // A tip is saved locally and the page refreshed; the tip row puts its text in
        // message_incoming.
        IMClient.getInstance().getChatManager().saveTipMessage("张伟 加入了群聊", group);
        ((ChatFragment) ((ActivityBase) activity).getCoverFragmentManager().getTopFragment()).refreshSelectLastIfNeeded(true);
        TextView tip = lastRow().findViewById(R.id.message_incoming);
        assertEquals("张伟 加入了群聊", tip.getText().toString());
    }

    @Test
    public void longPressCopiesDeletesAndOffersResendOnlyForOwnFailedMessages() throws Exception {
        Start.signIn("LIMING");
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "复制我", EMMessage.ChatType.Chat);
        openChat("WANGFANG", 1);
        // The long-press menu appears after a short delay, hence the 400 ms idle. A received
        // message offers only copy and delete.
        lastRow().findViewById(R.id.chat_item_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.layer_operation);
        assertEquals("[复制, 删除]", Start.texts(menu).toString());
        // The first entry copies the text to the clipboard and shows a toast.
        menu.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        lastRow().findViewById(R.id.chat_item_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        menu = ShadowDialog.getLatestDialog().findViewById(R.id.layer_operation);
        // The last entry deletes; both the row and the stored message go.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Start.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getAllMsgCount());

        // A message of the user's own sent while disconnected fails, and its menu puts resend in
        // front of copy and delete.
        ChatServer.disconnect(Backend.imId("LIMING"), 0);
        EditText edit = activity.findViewById(R.id.edit_view);
        edit.setText("失败");
        activity.findViewById(R.id.tv_send).performClick();
        lastRow().findViewById(R.id.message_incoming).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        menu = ShadowDialog.getLatestDialog().findViewById(R.id.layer_operation);
        assertEquals("[重新发送, 复制, 删除]", Start.texts(menu).toString());
        // The menu window must fit the display: its x plus its measured width may not pass the
        // right edge.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().x + menu.getMeasuredWidth() <= PluginRely.getDisplayWidth());
    }

    @Test
    public void avatarOpensTheHostProfile() throws Exception {
        Start.signIn("LIMING");
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "嗨", EMMessage.ChatType.Chat);
        openChat("WANGFANG", 1);
        // Tapping a received message's avatar opens the host profile for the sender's id.
        Start.tap(lastRow().findViewById(R.id.chat_item_avatar));
        assertEquals("ireaderpro://native/user/profile?targetUser=WANGFANG", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));
    }
}
