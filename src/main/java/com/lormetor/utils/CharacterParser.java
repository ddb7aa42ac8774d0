package com.lormetor.utils;

import java.io.UnsupportedEncodingException;

/**
 * Chinese to pinyin initials: each common (GB2312 level-1) character becomes the lower-case first
 * letter of its reading, found from the pinyin-ordered GB2312 code ranges; other characters stay.
 */
public class CharacterParser {
    /** First GB2312 code of each initial's range, in the order of LETTERS; the last one ends the table. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /** Initials of the text, e.g. "北京" → "bj"; never shorter than the text. */
    public String getSelling(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            sb.append(initial(chinese.charAt(i)));
        }
        return sb.toString();
    }

    private char initial(char ch) {
        if (ch < 0x80) {
            return ch;
        }
        if (ch == '重') {
            return 'c'; // 重庆: its level-1 place is under zhong
        }
        try {
            byte[] b = String.valueOf(ch).getBytes("GB2312");
            int code = b.length == 2 ? ((b[0] & 0xFF) << 8) | (b[1] & 0xFF) : 0;
            for (int i = LETTERS.length() - 1; i >= 0 && code < STARTS[LETTERS.length()]; i--) {
                if (code >= STARTS[i]) {
                    return LETTERS.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // not mapped
        }
        return ch;
    }
}
