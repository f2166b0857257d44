package com.ralrelio.zhizhi.view.recycler;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ralrelio.zhizhi.R;

/**
 * Last row of a paged list: a spinner while the next page loads, a retry text when it failed and
 * an end text when there is nothing more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
