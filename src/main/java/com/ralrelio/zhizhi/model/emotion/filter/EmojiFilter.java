/*
 * Re-renders emoji in an EditText as its text changes. Each filter call removes the EmojiSpans in
 * the changed region, then scans that region with the EmojiDisplay matcher. For each match, it
 * takes the first code point, formats it as hex, and passes it to EmojiDisplay.emojiDisplay with
 * positions shifted back into the whole text.
 */
package com.ralrelio.zhizhi.model.emotion.filter;

import android.text.Spannable;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonInputFilter;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;

import java.util.regex.Matcher;

public class EmojiFilter extends EmoticonInputFilter {
    /**
     * The value -1 means not yet measured. The first filter call replaces it with the size from
     * KeyboardUtils, and later calls reuse that size.
     */
    private int emojiSize = -1;

    private void clearSpan(Spannable editable, int start, int end) {
        if (start != end) {
            EmojiSpan[] emojiSpans = editable.getSpans(start, end, EmojiSpan.class);

            for (int i = 0; i < emojiSpans.length; ++i) {
                editable.removeSpan(emojiSpans[i]);
            }

        }
    }

    @Override
    public void filter(EditText view, CharSequence source, int start, int before, int count) {
        // The emoji size is resolved once from the view and cached afterwards
        this.emojiSize = this.emojiSize == -1 ? KeyboardUtils.getEmojiSize((TextView) view) : this.emojiSize;
        // Old spans are removed before new ones are added. The range ends at the source length, so
        // everything from start onward is cleared, not only the changed characters. When start
        // equals the length, nothing is removed.
        this.clearSpan(view.getText(), start, source.toString().length());
        Matcher matcher = EmojiDisplay.getMatcher(source.toString().substring(start, source.toString().length()));
        if (matcher != null) {
            while (matcher.find()) {
                // Example: a match beginning with U+1F600 gives code point 128512, which
                // Integer.toHexString turns into the lowercase, unpadded string "1f600".
                String hexCode = Integer.toHexString(Character.codePointAt(matcher.group(), 0));
                // Matcher positions are relative to the substring, so start is added back to index
                // the full text.
                EmojiDisplay.emojiDisplay(view.getContext(), view.getText(), hexCode, this.emojiSize, matcher.start() + start, matcher.end() + start);
            }

        }
    }
}
