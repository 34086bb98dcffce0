/*
 * Checks the chat page's more button, the user profile it opens, and clearing the chat history
 * from there. LIMING signs in with one message from WANGFANG already on the server, then opens the
 * conversation list so there is a host activity, and jumps into the chat. The profile's avatar
 * opens the host's own profile page. Clearing asks for confirmation, then empties the conversation
 * and the thumbnail folder and goes back to the chat.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.util.ImHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserProfilePageTest {


    @Test
    public void theChatsMoreButtonOpensTheProfileWhoseClearHistoryEmptiesTheChat() throws Exception {
        Start.signIn("LIMING");
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "你好", EMMessage.ChatType.Chat);
        Activity activity = Start.open("ConversationListFragment", new Bundle());
        // The chat opens in the same host activity, which is why its views are found through
        // activity.
        ImHelper.jumpChat("WANGFANG", 1);
        Start.settle();
        RecyclerView messages = activity.findViewById(R.id.rv_content);
        assertEquals(1, messages.getAdapter().getItemCount());

        Start.tap(activity.findViewById(R.id.iv_more));
        assertEquals("UserProfileFragment", Start.topPage(activity));
        assertEquals("王芳", ((TextView) activity.findViewById(R.id.nick_name_text)).getText().toString());
        Start.tap(activity.findViewById(R.id.avatar_item));
        assertEquals("ireaderpro://native/user/profile?targetUser=WANGFANG", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));

        // The thumbnail folder is created beforehand so that its deletion by the clear can be
        // checked.
        File pictures = new File(IMClient.getInstance().getThumbCachePath(Backend.imId("WANGFANG")));
        pictures.mkdirs();
        Start.tap(activity.findViewById(R.id.clear_history));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancelling leaves the profile page open and the one message in place.
        Start.tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("UserProfileFragment", Start.topPage(activity));
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getAllMsgCount());

        Start.tap(activity.findViewById(R.id.clear_history));
        // Confirming empties the stored conversation and the on-screen message list, and goes back
        // to ChatFragment.
        Start.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        assertEquals("ChatFragment", Start.topPage(activity));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getAllMsgCount());
        assertFalse(pictures.exists());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }
}
