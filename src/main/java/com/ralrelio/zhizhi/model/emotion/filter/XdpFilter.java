package com.ralrelio.zhizhi.model.emotion.filter;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonInputFilter;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.model.emotion.DefXhsEmoticons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the built-in emoticon tags such as "[微笑]" as their images while they are typed. It runs
 * after EmojiFilter, which has already cleared the EmojiSpans of the changed range.
 */
public class XdpFilter extends EmoticonInputFilter {
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private int emoticonSize = -1;

    @Override
    public void filter(EditText view, CharSequence source, int start, int before, int count) {
        // Same size rule as EmojiFilter: resolved once from the view, then cached
        this.emoticonSize = this.emoticonSize == -1 ? KeyboardUtils.getEmojiSize((TextView) view) : this.emoticonSize;
        Editable editable = view.getText();
        Matcher matcher = TAG_PATTERN.matcher(source.toString().substring(start));
        while (matcher.find()) {
            // Tags not in the built-in set stay plain text
            String file = DefXhsEmoticons.xiaodupiHashMap.get(matcher.group());
            if (file == null) {
                continue;
            }
            Drawable drawable = getDrawable(view.getContext(), file);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, emoticonSize, emoticonSize);
            editable.setSpan(new EmojiSpan(drawable), matcher.start() + start, matcher.end() + start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
