/*
 * Replaces emoticon tokens in a text with image spans: each regex match is looked up by text in
 * the list from EmoticonLoader, the matching drawable is sized from the width, height and scale
 * arguments, and a CenteredImageSpan is set over the match's range on the caller's spannable. The
 * spannable must hold the same characters as text, since the offsets come from text.
 */
package com.ralrelio.zhizhi.widget.emoji.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions.ImageSource;
import com.ralrelio.zhizhi.widget.emoji.EmojiEntry;
import com.ralrelio.zhizhi.widget.span.CenteredImageSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonSpanInserter {
    /**
     * Filled from EmoticonLoader on the first match and kept afterwards.
     */
    public static ArrayList<EmojiEntry> allEmoticons = null;

    public static int measureTextHeight(TextView tv){
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from the top to the bottom metric, rounded up: top -20.1 and bottom 5.2
        // give 26.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 将字符串中的表情文本转为表情文本对应的表情显示
     * 若width参数为-2且传入了textview，则测量textview的文本高度，作为参数为-2时使用的尺寸
     * @param context context对象
     * @param span spans可以为SpannableString类型或SpannableStringBuilder类型
     * @param width 决定图片的下边界：为-2时取上述测量尺寸，-1表示取图片默认宽度
     * @param height 决定图片的右边界：为-2时取上述测量尺寸（未测量时为height本身），-1表示取图片默认高度
     * @return 是否成功插入表情Span
     */
    public static boolean insertEmoticonSpans(Context context, TextView tv, String text, Object span, int width, int height, float scale) {
        int textHeight;
        // Only width -2 together with a view triggers measuring; otherwise textHeight falls back
        // to the height argument.
        if(width == -2 && tv != null) {
            textHeight = measureTextHeight(tv);
        } else {
            textHeight = height;
        }

        // Matches a single code point from two surrogate-pair ranges, a symbol in U+2600 to
        // U+27FF, or a bracketed run of ASCII letters, digits or CJK ideographs such as "[ab12]".
        Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]|\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
        Matcher matcher = pattern.matcher(text);

        boolean spanInserted = false;
        if(matcher != null){
            while(matcher.find()){
                if(allEmoticons == null) {
                    allEmoticons = EmoticonLoader.getEmoticons();
                    if(allEmoticons == null) {
                        return spanInserted;
                    }
                }

                int start = matcher.start();
                int end = matcher.end();
                String group = text.substring(start, end);
                // Every entry with equal text gets a span, so duplicate texts stack spans on one
                // range.
                for(EmojiEntry emoticon: allEmoticons){
                    if(!TextUtils.isEmpty(emoticon.getText()) && emoticon.getText().equals(group)){
                        Drawable drawable = context.getResources().getDrawable(ImageSource.DRAWABLE.getResourceId(context, emoticon.getIconUri()));

                        if(drawable != null) {
                            // The bound's width comes from the height argument and its height from
                            // the width argument; -1 picks the drawable's intrinsic height or
                            // width, -2 picks textHeight. With height -2, textHeight 26 and scale
                            // 1.2, the right bound is (int) 31.2 = 31.
                            int scaledWidth = height;
                            int scaledHeight = width;

                            if(scaledWidth == -1) {
                                scaledWidth = drawable.getIntrinsicHeight();
                            } else if(scaledWidth == -2) {
                                scaledWidth = textHeight;
                            }

                            if(scaledHeight == -1) {
                                scaledHeight = drawable.getIntrinsicWidth();
                            } else if(scaledHeight == -2) {
                                scaledHeight = textHeight;
                            }
                            drawable.setBounds(0, 0, (int) (scaledWidth * scale), (int) (scaledHeight * scale));
                            // The result turns true once any drawable is sized; span objects other
                            // than SpannableString and SpannableStringBuilder receive nothing.
                            spanInserted = true;
                        }else{
                            continue;
                        }

                        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
                        if(span instanceof SpannableString){
                            ((SpannableString) span).setSpan(centeredImageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        if(span instanceof SpannableStringBuilder){
                            ((SpannableStringBuilder) span).setSpan(centeredImageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        return spanInserted;
    }
}
