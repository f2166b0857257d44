/*
 * Cuts the text of a single-line view to the longest prefix that fits a width given through
 * setInitWidth, adding no ellipsis. Trimming happens in onMeasure before the base measure. It
 * starts only once setInitWidth has supplied a non-zero width and the view has been measured once.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZZNoEllipsTextView extends AppCompatTextView {

    private int initWidth = 0;

    public ZZNoEllipsTextView(Context context) {
        super(context);
    }

    public ZZNoEllipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZNoEllipsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the last char recursively until the painted width fits initWidth minus horizontal
     * padding. Example: target 50 at 10 px per char turns "abcdefg" into "abcde" and returns 5.
     * Each removed char costs one stack frame.
     */
    private int measureFittingLength(TextView textView,String unText){
        Paint paint = textView.getPaint();
        float targetWidth = initWidth
                - textView.getPaddingLeft() - textView.getPaddingRight();
        float measureWidth=paint.measureText(unText);
        if(measureWidth<=targetWidth){
            return unText.length();
        }else{
            return measureFittingLength(textView,unText.substring(0,unText.length()-1));
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMeasuredWidth() > 0 && getMaxLines() == 1&& !TextUtils.isEmpty(getText()) && initWidth != 0) {
            String title = getText().toString();
            int desLength = measureFittingLength(this,title);

            // Later passes find the shortened text already fits, so desLength equals length() and
            // the text is not touched again.
            if (desLength < length()) {
                CharSequence sequence=getText().subSequence(0,desLength);
                setText(sequence);

            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInitWidth(int initWidth) {
        this.initWidth = initWidth;
    }
}
