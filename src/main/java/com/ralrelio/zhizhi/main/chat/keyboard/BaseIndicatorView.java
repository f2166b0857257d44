/*
 * Draws a centred horizontal row of round dots for the page sets of a pager. setCurrentPosition
 * rebuilds the dots when a PageInfo brings a different page count or no dots exist yet, then
 * recolours each dot so that only the selected one is dark. onScrolled forwards to it and uses
 * only the new position. pointToIndex maps a touch x back to a dot for subclasses.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Row of dots, one per page of the current page set, the current page darker.
 */
public class BaseIndicatorView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#E1E3E8");
    private static final int COLOR_SELECTED = Color.parseColor("#B5B9C8");

    protected Context mContext;
    protected int mPageCount;
    /** Dot size in dp. */
    protected int mDotSize = 6;
    /** Dot radius in px. */
    protected int mDotRadius;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ArrayList<View> mDotViews;

    public interface OnIndicatorScrollListener {
        /**
         * Scroll by direct pages (negative: back).
         */
        void scrollPage(int direct);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 6dp at density 3 is 18px, so the radius is 9; each dot is then 18px wide with 9px
        // margins on either side.
        mDotRadius = Math.round(mDotSize * context.getResources().getDisplayMetrics().density / 2);
    }

    protected boolean hasPageCountChanged(PageInfo pageInfo) {
        // A null pageInfo never counts as a change, so it keeps the existing dots.
        return pageInfo != null && pageInfo.getPageCount() != mPageCount;
    }

    /**
     * Shows the dots of pageInfo with position selected.
     */
    public void setCurrentPosition(int position, PageInfo pageInfo) {
        if (hasPageCountChanged(pageInfo) || mDotViews == null) {
            // On the first call a null pageInfo yields zero dots.
            mPageCount = pageInfo == null ? 0 : pageInfo.getPageCount();
            buildDots();
        }
        // Clamped into the dot range: position 5 with 3 pages selects dot 2, and with no pages the
        // loop below has nothing to colour.
        int selected = Math.max(0, Math.min(position, mPageCount - 1));
        for (int i = 0; i < mDotViews.size(); i++) {
            ((GradientDrawable) mDotViews.get(i).getBackground()).setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * The pager moved from page oldPosition to page newPosition of pageInfo.
     */
    public void onScrolled(int oldPosition, int newPosition, PageInfo pageInfo) {
        setCurrentPosition(newPosition, pageInfo);
    }

    private void buildDots() {
        removeAllViews();
        mDotViews = new ArrayList<>();
        int size = mDotRadius * 2;
        for (int i = 0; i < mPageCount; i++) {
            View dot = new View(mContext);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(COLOR_NORMAL);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = mDotRadius;
            addView(dot, lp);
            mDotViews.add(dot);
        }
    }

    /**
     * Index of the dot under point (x only), or -1.
     */
    protected int pointToIndex(Point point) {
        if (mDotViews == null) {
            return -1;
        }
        for (int i = 0; i < mDotViews.size(); i++) {
            View dot = mDotViews.get(i);
            // Each dot's hit zone reaches one radius past its edges, and the margins put
            // neighbours 2 radii apart, so the zones meet without gaps and an x on a boundary goes
            // to the lower index.
            if (point.x >= dot.getLeft() - mDotRadius && point.x <= dot.getRight() + mDotRadius) {
                return i;
            }
        }
        return -1;
    }
}
