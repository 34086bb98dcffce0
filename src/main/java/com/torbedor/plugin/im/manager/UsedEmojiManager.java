/*
 * Tracks the most recently used emoji texts, newest first and at most eight, stored through
 * SPHelperTemp under imUsedEmoji as one comma-joined string. Both public methods load the stored
 * list on first use. getLatestUsedEmoji then maps the texts back to Emoji entries from EmojiData.
 */
package com.torbedor.plugin.im.manager;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.plugin.im.util.emoji.Emoji;
import com.torbedor.plugin.im.util.emoji.EmojiData;

import java.util.ArrayList;
import java.util.List;

public class UsedEmojiManager {
    private List<String> usedEmojis = new ArrayList<>();
    private boolean loaded = false;

    private UsedEmojiManager() {
    }

    public static UsedEmojiManager getInstance() {
        return UsedEmojiHolder.instance;
    }

    private static final class UsedEmojiHolder {
        private static final UsedEmojiManager instance = new UsedEmojiManager();
    }

    private void loadFromPrefs() {
        if (loaded) {
            return;
        }
        usedEmojis.clear();
        // Set before reading, so the stored string is parsed at most once per process. Empty
        // pieces from stray commas are dropped.
        loaded = true;
        String emojiString = SPHelperTemp.getInstance().getString("imUsedEmoji", "");
        if (!TextUtils.isEmpty(emojiString)) {
            String[] mojis = emojiString.split(",");
            for (String emojiText : mojis) {
                if (!TextUtils.isEmpty(emojiText)){
                    usedEmojis.add(emojiText);
                }
            }
        }
    }

    public void add(String emojiText) {
        loadFromPrefs();

        // Adding the emoji that is already first changes nothing and skips the write.
        if (usedEmojis.size() > 0 && emojiText.equals(usedEmojis.get(0))) {
            return;
        }

        if (usedEmojis.indexOf(emojiText) != -1) {
            usedEmojis.remove(emojiText);
        }

        // The cap is checked after any duplicate is removed. Re-adding an entry from a full list
        // of eight leaves seven, so nothing is dropped, while a new text drops the oldest.
        if (usedEmojis.size() >= 8) {
            usedEmojis.remove(usedEmojis.size() - 1);
        }

        // For example, A,B,C plus B gives B,A,C, which is saved as the string B,A,C.
        usedEmojis.add(0, emojiText);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < usedEmojis.size(); i++) {
            builder.append(usedEmojis.get(i));
            if (i != usedEmojis.size() - 1) {
                builder.append(",");
            }
        }
        SPHelperTemp.getInstance().setString("imUsedEmoji", builder.toString());
    }

    public List<Emoji> getLatestUsedEmoji() {
        loadFromPrefs();
        List<Emoji> emojis = new ArrayList<>(usedEmojis.size());
        Emoji[] emojiData = EmojiData.getData();
        for (int i = 0; i < usedEmojis.size(); i++) {
            for (Emoji emoji : emojiData) {
                // Stored texts not found in EmojiData are skipped, so the result can be shorter
                // than the stored list while staying newest first.
                if (usedEmojis.get(i).equals(emoji.getEmojiText())) {
                    emojis.add(emoji);
                    break;
                }
            }
        }
        return emojis;
    }
}
