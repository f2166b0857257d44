/*
 * ViewPager over a PageSetAdapter whose pages are the pages of all page sets laid end to end. A
 * set is shown by scrolling to the position of its first page. The view keeps its own reference to
 * the adapter so that the position lookups and range checks in scrollToPosition work against the
 * same adapter the pager shows.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of all emoticon pages.
 */
public class EmoticonsFuncView extends ViewPager {
    /** Pager position last scrolled to. */
    public int currentPosition;
    private PageSetAdapter mPageSetAdapter;

    public interface OnPageChangeListener {
        void addChildPageSet(int oldPosition, int newPosition, PageInfo pageSet);

        void addPageSet(int position, PageInfo pageSet);

        void onPageSetSelected(PageInfo pageSet);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's pages, starting on the first page of set position.
     */
    public void setAdapter(PageSetAdapter adapter, int position) {
        mPageSetAdapter = adapter;
        setAdapter(adapter);
        // position indexes getPageSetList(). A value at or past its size leaves the pager on
        // whatever page the ViewPager chose.
        if (adapter != null && position < adapter.getPageSetList().size()) {
            setCurrentPageSet(adapter.getPageSetList().get(position));
        }
    }

    public PageSetAdapter getmPageSetAdapter() {
        return mPageSetAdapter;
    }

    public void setCurrentPageSet(PageInfo pageSet) {
        if (mPageSetAdapter != null && pageSet != null) {
            scrollToPosition(mPageSetAdapter.getPageSetStartPosition(pageSet), false);
        }
    }

    public void scrollToPosition(int position, boolean smooth) {
        // Calls with no adapter or an out-of-range position are ignored, so this method only
        // stores valid pages, e.g. 0 to 4 with sets of 3 and 2 pages.
        if (mPageSetAdapter == null || position < 0 || position >= mPageSetAdapter.getCount()) {
            return;
        }
        setCurrentItem(position, smooth);
        currentPosition = position;
    }

    /**
     * Back to the first page of the first set.
     */
    public void reset() {
        scrollToPosition(0, false);
    }
}
