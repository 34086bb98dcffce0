/*
 * An immutable pair: the text code that marks an emoji in a message's text, and the drawable
 * resource id drawn for it.
 */
package com.torbedor.plugin.im.util.emoji;

/**
 * One emoji: the code that stands for it in a message's text and its picture.
 */
public class Emoji {

    private final String emojiText;
    private final int icon;

    public Emoji(String emojiText, int icon) {
        this.emojiText = emojiText;
        this.icon = icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public int getIcon() {
        return icon;
    }
}
