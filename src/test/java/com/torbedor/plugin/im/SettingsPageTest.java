/*
 * Seeds the thumbnail cache, the internal cache folder and the log folder with files, receives one
 * chat message and caches a bitmap. It then opens the settings page to check the two sizes it
 * shows and what each clear action removes. Sizes are read through IMClient and FILE, and clearing
 * is checked on disk and in BitmapCache.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.plugin.im.util.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    /**
     * Creates the folder if needed and writes a file named "f" plus the byte count, filled with
     * that many zero bytes.
     */
    private static void write(String folder, int bytes) throws Exception {
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "f" + bytes))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void showsBothSizesAndClearsEach() throws Exception {
        Start.signIn("LIMING");
        write(IMClient.getInstance().getThumbCachePath("x"), 2048);
        write(PluginRely.getCacheDirInternal(), 1024);
        write(IMClient.getInstance().getLogFilePath(), 10);
        ChatServer.sendText(Backend.imId("WANGFANG"), Backend.imId("LIMING"), "你好", EMMessage.ChatType.Chat);
        Start.settle();
        BitmapCache.getInstance().put("k", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));

        Activity activity = Start.open("SettingsFragment", new Bundle());
        View pic = activity.findViewById(R.id.pic_cache);
        View chat = activity.findViewById(R.id.chat_history);
        TextView picSize = pic.findViewById(R.id.item_desc);
        TextView chatSize = chat.findViewById(R.id.item_desc);
        assertEquals("图片缓存", ((TextView) pic.findViewById(R.id.item_title)).getText().toString());
        // The 2048 bytes under the thumbnail path and the 1024 in the cache folder, 3072 bytes in
        // all, show as "3.00K".
        assertEquals("3.00K", picSize.getText().toString());
        // The chat size is IMClient's message-database size, formatted the same way the page
        // formats it.
        assertEquals(FILE.getFormatSize(IMClient.getInstance().getMsgSize()), chatSize.getText().toString());
        assertTrue(IMClient.getInstance().getMsgSize() > 0);

        pic.performClick();
        Start.waitFor(() -> picSize.getVisibility() == View.GONE);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // Clearing pictures hides the size, deletes the whole thumbnail base folder and evicts the
        // cached bitmap.
        assertFalse(new File(IMClient.getInstance().getThumbCachePath()).exists());
        assertNull(BitmapCache.getInstance().get("k"));

        Start.tap(chat);
        Start.waitFor(() -> chatSize.getVisibility() == View.GONE);
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        // Clearing chat history empties the conversation, reduces the message size to 0 and
        // deletes the log folder.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(Backend.imId("WANGFANG")).getAllMsgCount());
        assertEquals(0, IMClient.getInstance().getMsgSize());
        assertFalse(new File(IMClient.getInstance().getLogFilePath()).exists());
    }
}
