/*
 * Decides whether the view given to setScrollableView is scrolled to its top, choosing a check by
 * the view's type. Adapter views look at their first child, scroll views and other view groups
 * test scrollY, and recycler views need a LinearLayoutManager. An empty list counts as at the top;
 * null or a view that is not a group counts as not at the top.
 */
package com.ralrelio.zhizhi.widget.sticklayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class DefaultScrollableStrategy implements ScrollableStrategy {
    private View scrollableView;

    /**
     * Only a LinearLayoutManager can give true; any other layout manager, or none, gives false. No
     * attached child means an empty list, treated as at the top; otherwise item 0 must be visible
     * and the list unable to scroll further up.
     */
    private boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View itemView = recyclerView.getChildAt(0);
                if (itemView == null) {
                    return true;
                }
                if (firstVisibleItemPosition == 0 && !recyclerView.canScrollVertically(-1)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isViewGroupAtTop(ViewGroup viewGroup) {
        return viewGroup != null && viewGroup.getScrollY() <= 0;
    }

    private boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisibleItemPosition = adapterView.getFirstVisiblePosition();
            View itemView = adapterView.getChildAt(0);

            // An empty adapter view counts as at the top; otherwise item 0 must be first and its
            // top flush with the view's top edge.
            return itemView == null || firstVisibleItemPosition == 0 && itemView.getTop() == 0;
        }
        return false;
    }

    private boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    @Override
    public void setScrollableView(View view) {
        this.scrollableView = view;
    }

    @Override
    public boolean isScrollableAtTop() {
        View view = getScrollableView();
        // ScrollView and RecyclerView are themselves ViewGroups, so the generic ViewGroup test
        // must stay after their own branches.
        if (view instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) view);
        } else if (view instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) view);
        } else if (view instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            return isViewGroupAtTop((ViewGroup) view);
        } else {
            return false;
        }
    }

    @Override
    public View getScrollableView() {
        return scrollableView;
    }
}
