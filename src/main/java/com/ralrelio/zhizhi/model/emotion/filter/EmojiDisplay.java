package com.ralrelio.zhizhi.model.emotion.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonInputFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds emoji characters in text and shows each one as the app's own emoji image, when the app
 * bundles an image named "emoji_0x" + the code point in hex (for example emoji_0x1f600).
 * Emoji without such an image are left to the system font.
 */
public class EmojiDisplay {

    /**
     * One character from the two surrogate ranges of pictographs, or from the BMP symbol block.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

    public static Matcher getMatcher(String text) {
        if (text == null) {
            return null;
        }
        return EMOJI_PATTERN.matcher(text);
    }

    /**
     * Puts an EmojiSpan of emojiSize pixels over [start, end) of the editable. Nothing is set when
     * no image exists for the code.
     */
    public static void emojiDisplay(Context context, Editable editable, String hexCode, int emojiSize, int start, int end) {
        Drawable drawable = EmoticonInputFilter.getDrawable(context, "emoji_0x" + hexCode);
        if (drawable == null) {
            return;
        }
        int size = emojiSize > 0 ? emojiSize : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, size, size);
        editable.setSpan(new EmojiSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
