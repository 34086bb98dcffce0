// Chat service replacement (stands in for the Hyphenate SDK's utility): Chinese text to pinyin tokens,
// handed to pinyin4j.
package com.hyphenate.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

public class HanziToPinyin {
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;

        public int type;
        public String source;
        public String target;
    }

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /** One token a character: its pinyin for a Chinese character, itself for anything else. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char c : input.toCharArray()) {
            Token token = new Token();
            token.source = String.valueOf(c);
            token.type = Token.LATIN;
            token.target = token.source;
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyin != null && pinyin.length > 0) {
                    token.type = Token.PINYIN;
                    token.target = pinyin[0].toUpperCase();
                }
            } catch (Exception e) {
                // not a Chinese character
            }
            tokens.add(token);
        }
        return tokens;
    }
}
