/*
 * Trims the text of a single-line view in onMeasure, before the base measure runs, and then
 * appends "...". fitTextLength scans the text once with a pattern whose matches are symbols from
 * the listed character ranges or a bracketed name. Plain characters before, between and after
 * matches are measured one at a time, each adding its painted width to a running total. A match
 * whose text equals a loaded EmojiEntry is charged as a single unit. The first piece that would
 * push the total past the content width ends the scan, and the length of the kept prefix is
 * returned.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrelio.zhizhi.widget.emoji.util.EmoticonLoader;
import com.ralrelio.zhizhi.widget.emoji.EmojiEntry;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单行显示时按可用宽度截断文本并追加省略号，自定义表情按固定宽度计算
 */
public class ZZAutoTextView extends AppCompatTextView {
    public ZZAutoTextView(Context context) {
        super(context);
    }

    public ZZAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZAutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns how many chars fit in the content width (measured width minus horizontal padding)
     * with room left for a trailing "...". If the whole text fits without an ellipsis, its full
     * length comes back unchanged. Example: width 100, "..." costs 12 and each char costs 10: the
     * total reaches 92 after 8 chars, the 9th would make 102, so 8 is returned.
     */
    private int fitTextLength(TextView textView) {
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        float targetWidth = textView.getMeasuredWidth()
                - textView.getPaddingLeft() - textView.getPaddingRight();
        if (paint.measureText(text) <= targetWidth) {
            return text.length();
        }

        StringBuilder fitStringBuilder = new StringBuilder();
        // The budget starts at the ellipsis width, so the kept prefix plus the "..." appended
        // later stays within targetWidth.
        float measureWidth = paint.measureText("...");

        boolean isRegexOutOfRange = false;

        // End of the previous match, so the plain text between two matches is measured before the
        // next match is handled.
        int lastEnd = 0;

        String regex = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]|\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";

        ArrayList<EmojiEntry> emoticons = EmoticonLoader.getEmoticons();



        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(textView.getText());
        int end = 0;
        int start = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            // Plain chars in front of this match are measured first, and an overflow returns at
            // once without considering the match itself.
            if (lastEnd < start) {
                for(int i = lastEnd; i < start;i++){
                    char c = textView.getText().toString().charAt(i);
                    measureWidth += paint.measureText(String.valueOf(c));
                    if (measureWidth <= targetWidth) {
                        fitStringBuilder.append(c);
                    }else{
                        return fitStringBuilder.toString().length();
                    }
                }
            }
            boolean findEmoticon = false;
            String emoticonName = textView.getText().toString().substring(start, end);

            // A match counts as an emoticon only when its whole text, brackets included, equals a
            // non-empty entry text. It is then appended whole, so truncation never cuts through
            // it.
            for (EmojiEntry entry : emoticons) {
                if (!TextUtils.isEmpty(entry.getText()) && entry.getText().equals(emoticonName)) {
                    // 自定义表情按1.5个汉字的宽度计算
                    measureWidth += (float) (1.5 * paint.measureText("哈"));
                    if (measureWidth <= targetWidth) {
                        fitStringBuilder.append(emoticonName);
                        findEmoticon = true;
                    }else{
                        return fitStringBuilder.toString().length();
                    }
                }
            }
            // A match with no entry, such as an unknown bracketed word or a single range symbol,
            // is measured char by char like plain text.
            if(!findEmoticon){
                for(int i = start; i < end;i++){
                    char c = textView.getText().toString().charAt(i);
                    measureWidth += paint.measureText(String.valueOf(c));
                    if (measureWidth <= targetWidth) {
                        fitStringBuilder.append(c);
                    }else{
                        return fitStringBuilder.toString().length();
                    }
                }
            }
            lastEnd = end;

            // Marks that at least one match was seen, which selects the tail branch below instead
            // of a full rescan.
            isRegexOutOfRange = true;

        }

        // With no match at all, the whole text is measured from index 0. Otherwise only the part
        // after the last match is left. Here an overflow breaks out and falls through to the
        // common return.
        if (!isRegexOutOfRange) {
            int textLength = text.length();
            for (int j = 0; j < textLength; j++) {
                char c = textView.getText().toString().charAt(j);
                measureWidth += paint.measureText(String.valueOf(c));
                if (measureWidth <= targetWidth) {
                    fitStringBuilder.append(c);
                } else {
                    break;
                }
            }
        } else if (end < text.length()) {
            int textLength = text.length();
            for (int j = end; j < textLength; j++) {
                char c = textView.getText().toString().charAt(j);
                measureWidth += paint.measureText(String.valueOf(c));
                if (measureWidth <= targetWidth) {
                    fitStringBuilder.append(c);
                } else {
                    break;
                }
            }
        }


        return fitStringBuilder.toString().length();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width is known only after an earlier measure pass, so the first pass of a view is
        // never trimmed. Multi-line views are left alone.
        if (getMeasuredWidth() > 0 && getMaxLines() == 1 && !TextUtils.isEmpty(getText())) {
            int desLength = fitTextLength(this);
            // setText swaps in the fitting prefix and append adds the ellipsis, both before
            // super.onMeasure, so the base measure sees the shortened text.
            if (desLength < length()) {
                CharSequence sequence = getText().subSequence(0, desLength);
                setText(sequence);
                append("...");
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
