/*
 * A FrameLayout that never measures taller than a cap. The cap comes from the first attribute of
 * its styleable when built from XML. Each constructor then turns a missing or non-positive cap
 * into the screen height and limits any larger cap to the screen height. onMeasure shrinks the
 * incoming height size to that cap but keeps its mode, then lets FrameLayout measure as usual.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrelio.zhizhi.AppResources.Styleable;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class MaxHeightLayout extends FrameLayout {

    /**
     * This is in pixels. Zero means no cap was given, and every constructor replaces it through
     * updateMaxHeight.
     */
    private float maxHeight = 0;

    public MaxHeightLayout(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        updateMaxHeight();
    }

    private void updateMaxHeight() {
        // For example, on a 1920px-tall screen, no attribute gives 1920, an attribute of 2400px
        // gives 1920, and 800px stays 800.
        if (maxHeight <= 0) {
            maxHeight = ScreenUtils.getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, ScreenUtils.getScreenHeight(getContext()));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only the XML constructors call this, so with the one-argument constructor the cap is
        // always the screen height.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MaxHeightLayout);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = a.getIndex(i);
            // first attribute of the styleable: the maximum height
            if (index == 0) {
                maxHeight = a.getDimension(index, 0);
            }
        }
        // The TypedArray is recycled once the loop ends, so it is not read after this line.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        // Clamp the height to maxHeight in every mode
        if (specMode == MeasureSpec.EXACTLY) {
            if (specSize > maxHeight) {
                // The cast drops any fraction, so a cap of 500.7px limits the height to 500.
                specSize = (int) maxHeight;
            }
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            if (specSize > maxHeight) {
                specSize = (int) maxHeight;
            }
        } else if (specMode == MeasureSpec.AT_MOST) {
            if (specSize > maxHeight) {
                specSize = (int) maxHeight;
            }
        }

        // The width spec is passed through untouched. Only the height is limited here.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(specSize, specMode));
    }

    /**
     * Unlike the constructors, this skips the screen-height clamp and does not request a layout.
     * The new value applies at the next measure, and a value of 0 limits the height to 0.
     */
    public void setMaxHeight(float height) {
        this.maxHeight = height;
    }
}
