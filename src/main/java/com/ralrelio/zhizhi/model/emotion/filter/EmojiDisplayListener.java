/*
 * Callback that renders one emoji code at a given size over the start to end range of a Spannable.
 */
package com.ralrelio.zhizhi.model.emotion.filter;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
    void onEmojiDisplay(Context context, Spannable spannable, String code, int emojiSize, int start, int end);
}
