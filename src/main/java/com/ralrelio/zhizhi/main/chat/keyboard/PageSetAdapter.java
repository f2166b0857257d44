package com.ralrelio.zhizhi.main.chat.keyboard;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the emoticon pager: the pages of all page sets one after the other.
 */
public class PageSetAdapter extends PagerAdapter {
    private final ArrayList<PageInfo> pageSetList = new ArrayList<>();

    public ArrayList<PageInfo> getPageSetList() {
        return pageSetList;
    }

    /**
     * Pager position of the first page of pageSet.
     */
    public int getPageSetStartPosition(PageInfo pageSet) {
        int start = 0;
        for (PageInfo info : pageSetList) {
            if (info == pageSet) {
                return start;
            }
            start += info.getPageCount();
        }
        return 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageInfo info : pageSetList) {
            count += info.getPageCount();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(container.getContext());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
