/*
 * A FrameLayout that never measures wider than a cap. The cap comes from the first attribute of
 * its styleable when built from XML. Each constructor then turns a missing or non-positive cap
 * into the screen width and limits any larger cap to the screen width. onMeasure shrinks the
 * incoming width size to the cap, keeping its mode, and passes the height spec through unchanged.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrelio.zhizhi.AppResources.Styleable;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class MaxWidthLayout extends FrameLayout {

    /**
     * This is in pixels. Zero means no cap was given, and every constructor replaces it through
     * updateMaxWidth.
     */
    private float maxWidth = 0;

    public MaxWidthLayout(Context context) {
        super(context);
        updateMaxWidth();
    }

    public MaxWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        updateMaxWidth();
    }

    public MaxWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        updateMaxWidth();
    }

    private void updateMaxWidth() {
        // For example, on a 1080px-wide screen, no attribute gives 1080, 1500px gives 1080, and
        // 600px stays 600.
        if (maxWidth <= 0) {
            maxWidth = ScreenUtils.getScreenWidth(getContext());
        } else {
            maxWidth = Math.min(maxWidth, ScreenUtils.getScreenWidth(getContext()));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only the XML constructors read attributes, so the one-argument constructor always caps
        // at the screen width.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MaxWidthLayout);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = a.getIndex(i);
            // first attribute of the styleable: the maximum width
            if (index == 0) {
                maxWidth = a.getDimension(index, 0);
            }
        }
        // The TypedArray is recycled after the loop and is not used again.
        a.recycle();
    }

    /**
     * Returns the cap in effect after the constructors' clamp, or whatever setMaxWidth last
     * stored.
     */
    public float getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        // Clamp the width to maxWidth in every mode
        if (specMode == MeasureSpec.EXACTLY) {
            if (specSize > maxWidth) {
                // The cast drops any fraction of the float cap, so 700.9px limits the width to
                // 700.
                specSize = (int) maxWidth;
            }
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            if (specSize > maxWidth) {
                specSize = (int) maxWidth;
            }
        } else if (specMode == MeasureSpec.AT_MOST) {
            if (specSize > maxWidth) {
                specSize = (int) maxWidth;
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(specSize, specMode), heightMeasureSpec);
    }

    /**
     * Unlike the constructors, this skips the screen-width clamp, so the cap may exceed the
     * screen. requestLayout makes the new cap apply on the next pass without waiting for other
     * changes.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }
}
