package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of all emoticon pages. Reports to its OnPageChangeListener when another set is reached
 * (addPageSet, onPageSetSelected) or another page within the set (addChildPageSet).
 */
public class EmoticonsFuncView extends ViewPager {
    /** Pager position of the page shown. */
    public int currentPosition;
    private PageSetAdapter mPageSetAdapter;
    private OnPageChangeListener pageChangeListener;

    public interface OnPageChangeListener {
        void addChildPageSet(int oldPosition, int newPosition, PageInfo pageSet);

        void addPageSet(int position, PageInfo pageSet);

        void onPageSetSelected(PageInfo pageSet);
    }

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
    }

    public void setOnIndicatorListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Shows the adapter's pages, starting on the first page of set position.
     */
    public void setAdapter(PageSetAdapter adapter, int position) {
        mPageSetAdapter = adapter;
        setAdapter(adapter);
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
        if (mPageSetAdapter == null || position < 0 || position >= mPageSetAdapter.getCount()) {
            return;
        }
        setCurrentItem(position, smooth);
        onPageChanged(position);
    }

    /**
     * Back to the first page of the first set.
     */
    public void reset() {
        scrollToPosition(0, false);
    }

    private void onPageChanged(int position) {
        if (mPageSetAdapter == null) {
            return;
        }
        PageInfo oldSet = mPageSetAdapter.getPageSetAt(currentPosition);
        PageInfo newSet = mPageSetAdapter.getPageSetAt(position);
        int newChild = position - mPageSetAdapter.getPageSetStartPosition(newSet);
        if (pageChangeListener != null && newSet != null) {
            if (newSet != oldSet) {
                pageChangeListener.addPageSet(newChild, newSet);
                pageChangeListener.onPageSetSelected(newSet);
            } else {
                int oldChild = currentPosition - mPageSetAdapter.getPageSetStartPosition(oldSet);
                pageChangeListener.addChildPageSet(oldChild, newChild, newSet);
            }
        }
        currentPosition = position;
    }
}
