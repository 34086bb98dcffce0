/*
 * A fixed table of 35 emoji. Each pairs a bracketed text code with a drawable, ee_1 through ee_35
 * in the same order. The array order is the order the picker offers: in the chat tests, tapping
 * the picker's first cell inserts the first entry's code at the cursor.
 */
package com.torbedor.plugin.im.util.emoji;

import com.torbedor.plugin.im.R;

/**
 * The emoji table: each code as it stands in a message's text, with its ee_* picture.
 */
public class EmojiData {

    /**
     * Sent messages carry the code itself, as the chat tests check on the server side. Changing a
     * code therefore leaves older messages holding the old text. Changing the order moves emoji to
     * other cells of the picker.
     */
    private static final Emoji[] DATA = {
            new Emoji("[微笑]", R.drawable.ee_1),
            new Emoji("[撇嘴]", R.drawable.ee_2),
            new Emoji("[色]", R.drawable.ee_3),
            new Emoji("[发呆]", R.drawable.ee_4),
            new Emoji("[得意]", R.drawable.ee_5),
            new Emoji("[流泪]", R.drawable.ee_6),
            new Emoji("[害羞]", R.drawable.ee_7),
            new Emoji("[闭嘴]", R.drawable.ee_8),
            new Emoji("[睡]", R.drawable.ee_9),
            new Emoji("[大哭]", R.drawable.ee_10),
            new Emoji("[尴尬]", R.drawable.ee_11),
            new Emoji("[发怒]", R.drawable.ee_12),
            new Emoji("[调皮]", R.drawable.ee_13),
            new Emoji("[呲牙]", R.drawable.ee_14),
            new Emoji("[惊讶]", R.drawable.ee_15),
            new Emoji("[难过]", R.drawable.ee_16),
            new Emoji("[酷]", R.drawable.ee_17),
            new Emoji("[冷汗]", R.drawable.ee_18),
            new Emoji("[抓狂]", R.drawable.ee_19),
            new Emoji("[吐]", R.drawable.ee_20),
            new Emoji("[偷笑]", R.drawable.ee_21),
            new Emoji("[愉快]", R.drawable.ee_22),
            new Emoji("[白眼]", R.drawable.ee_23),
            new Emoji("[傲慢]", R.drawable.ee_24),
            new Emoji("[饥饿]", R.drawable.ee_25),
            new Emoji("[困]", R.drawable.ee_26),
            new Emoji("[惊恐]", R.drawable.ee_27),
            new Emoji("[流汗]", R.drawable.ee_28),
            new Emoji("[憨笑]", R.drawable.ee_29),
            new Emoji("[悠闲]", R.drawable.ee_30),
            new Emoji("[奋斗]", R.drawable.ee_31),
            new Emoji("[咒骂]", R.drawable.ee_32),
            new Emoji("[疑问]", R.drawable.ee_33),
            new Emoji("[嘘]", R.drawable.ee_34),
            new Emoji("[再见]", R.drawable.ee_35)
    };

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * table for everyone.
     */
    public static Emoji[] getData() {
        return DATA;
    }
}
