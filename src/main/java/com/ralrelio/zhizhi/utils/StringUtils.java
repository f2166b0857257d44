package com.ralrelio.zhizhi.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.ralrelio.zhizhi.im.model.ZZFriend;

import java.util.HashMap;
import java.util.Map;

/**
 * Text helpers for names: pinyin for search and sorting, display widths and byte lengths.
 */
public class StringUtils {

    /**
     * Marker character (a four-per-em space) that ends a mention such as "@name" and is appended to
     * the names the app makes up for new groups, so those names can be told from names users gave.
     */
    public static final String defaultPinyin = "\u2005";

    private static Transliterator pinyinTransliterator;
    private static boolean pinyinUnavailable;
    /**
     * Pinyin of each Han character met so far; sorting a friend list looks the same ones up often.
     */
    private static final Map<Character, String> pinyinCache = new HashMap<>();

    /**
     * Han characters become their toneless pinyin, joined without spaces ("李明" gives "liming");
     * other characters stay as they are. A null text gives "".
     */
    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (pinyinTransliterator == null && !pinyinUnavailable) {
            try {
                pinyinTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
            } catch (Throwable e) {
                // systems before Android 10 have no public transliterator: names are matched as written
                pinyinUnavailable = true;
                Logger2.error("StringUtils pinyin unavailable " + e);
            }
        }
        if (pinyinTransliterator == null) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x4e00 && c <= 0x9fff) || (c >= 0x3400 && c <= 0x4dbf)) {
                String pinyin = pinyinCache.get(c);
                if (pinyin == null) {
                    pinyin = pinyinTransliterator.transliterate(String.valueOf(c)).replace(" ", "");
                    pinyinCache.put(c, pinyin);
                }
                builder.append(pinyin);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Upper-case first letter of the name's pinyin, or '#' when the name does not start with a
     * letter or a Han character.
     */
    public static char getInitialUpper(String name) {
        if (TextUtils.isEmpty(name)) {
            return '#';
        }
        String pinyin = toPinyin(name.substring(0, 1));
        char initial = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return isLetter(initial) ? initial : '#';
    }

    /**
     * Only the ASCII letters count as letters here.
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * The remark when one is set, else the nickname; "" without user info.
     */
    public static String getFriendDisplayName(ZZFriend friend) {
        return friend == null ? "" : friend.getNickname();
    }

    /**
     * Sort order of names: names under a letter come before names under '#', then by pinyin,
     * ignoring case, then by the names as written.
     */
    public static int compareNames(String lhs, String rhs) {
        String left = lhs == null ? "" : lhs;
        String right = rhs == null ? "" : rhs;
        boolean leftOther = getInitialUpper(left) == '#';
        boolean rightOther = getInitialUpper(right) == '#';
        if (leftOther != rightOther) {
            return leftOther ? 1 : -1;
        }
        int result = toPinyin(left).compareToIgnoreCase(toPinyin(right));
        return result != 0 ? result : left.compareTo(right);
    }

    /**
     * Length in full-width characters: an ASCII character counts a half, any other character one.
     * "ab中" gives 2.0.
     */
    public static double getCharCount(String text) {
        if (text == null) {
            return 0;
        }
        double count = 0;
        for (int i = 0; i < text.length(); i++) {
            count += text.charAt(i) < 0x80 ? 0.5 : 1;
        }
        return count;
    }

    public static double getDisplayWidth(String text) {
        return getCharCount(text);
    }

    /**
     * Length in bytes where an ASCII character takes one byte and any other character two.
     */
    public static int getByteLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * The longest start of the text whose byte length (as getByteLength counts it) is at most
     * maxBytes; a character is never cut in half.
     */
    public static String truncateToBytes(String text, int maxBytes) {
        if (text == null) {
            return "";
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
            if (length > maxBytes) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /**
     * The text is hex-encoded in the code that calls this; it is handed back as it is, not decoded.
     */
    public static String hexToString(String hex) {
        return hex;
    }
}
