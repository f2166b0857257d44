/*
 * Limits input to a weighted length in which each character from U+4E00 to U+9FA5 counts as two
 * and every other char counts as one. filter weighs the text that will remain plus the incoming
 * text. It passes input unchanged when the total fits, and otherwise keeps the longest prefix that
 * fits the space left. When ignoreBlank is set, input made only of whitespace is dropped.
 */
package com.ralrelio.zhizhi.utils.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputLengthFilter implements InputFilter {
    /**
     * Limit on the weighted length, not on the number of chars.
     */
    int maxLength;

    String chinesePattern = "[\\u4e00-\\u9fa5]";
    private boolean ignoreBlank;

    public InputLengthFilter(int length) {
        // Blank input is dropped by default.
        this(length, true);
    }

    public InputLengthFilter(int length, boolean ignoreBlank) {
        this.maxLength = length;
        this.ignoreBlank = ignoreBlank;
    }



    /**
     * Tests a single UTF-16 char against the XML 1.0 character ranges.
     */
    private static boolean isValidXmlChar(char c) {
        return c == 0x00 || c == 0x09 || c == 0x0a ||
                c == 0x0d || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) ||
                (c >= 0x10000 && c <= 0x10FFFF);
    }



    public static boolean hasInvalidChar(String content) {
        boolean hasInvalid = false;
        int len = content.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(content.charAt(i))) {
                hasInvalid = true;
                break;
            }
        }
        return hasInvalid;
    }


    /**
     * Each match is one character, and this pattern has no groups, so groupCount is 0 and the
     * inner loop adds exactly one per match.
     */
    private int countChineseChars(String text) {
        Pattern p = Pattern.compile(chinesePattern);
        Matcher m = p.matcher(text);
        int chineseCount = 0;
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                chineseCount++;
            }
        }
        return chineseCount;
    }

    private boolean isChineseChar(String chineseChar) {
        return Pattern.matches(chinesePattern, chineseChar);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (ignoreBlank && TextUtils.isEmpty(source.toString().trim())) { //Ignore empty blank
            return "";
        }
        // The existing text with the range being replaced cut out, which is what will remain
        // around the new input.
        String keptDest = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
        int destLength = keptDest.length() + countChineseChars(keptDest);
        int sourceLength = source.toString().length() + countChineseChars(source.toString());
        if (destLength + sourceLength > maxLength) {  //All length of dest and source > maxLength
            int restLength = maxLength - destLength;  //Rest length before create maxLength

            // Only input that has to be cut is checked; if it holds a char outside the XML ranges,
            // all of it is rejected.
            if (hasInvalidChar(source.toString())) {
                return "";
            }

            String result = "";
            // Example: maxLength 10, dest "abcd" (weight 4), source "你好世界" (weight 8). restLength
            // is 6; 你 leaves 4, 好 leaves 2, 世 leaves 0, and the loop stops with "你好世".
            for (int i = 0; restLength > 0; ) {
                char tmp = source.charAt(i++);
                if (isChineseChar(tmp + "")) {  // New input is Chinese
                    restLength -= 2;
                    // A Chinese char is kept only when both of its units fit. With 1 unit left,
                    // restLength becomes -1 and the loop ends without that char.
                    if (sourceLength >= 2 && restLength >= 0) {
                        result += tmp;
                    }
                } else {
                    restLength--;
                    result += tmp;
                }
            }

            return result;
        } else {
            return source; // New input allowed.
        }
    }

}
