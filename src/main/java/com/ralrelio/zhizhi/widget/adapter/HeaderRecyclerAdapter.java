/*
 * Base adapter that collects any number of header views into one LinearLayout and hands that
 * layout out as a single item of view type TYPE_HEADER, while other view types go to the
 * subclass's createItemViewHolder. addViewToHeader builds the layout on first use and signals an
 * insert at position 0 when its first child arrives, and getHeaderCount reports the whole layout
 * as one item.
 */
package com.ralrelio.zhizhi.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0x111;

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    private LinearLayout headerLayout;

    public int addHeaderView(View header) {
        return addVerticalHeaderView(header, -1);
    }

    public int addVerticalHeaderView(View header, int index) {
        return addViewToHeader(header, index, LinearLayout.VERTICAL);
    }

    /**
     * The orientation only matters on the first call, when the layout is created; later calls add
     * to the existing layout whatever orientation they pass.
     */
    public int addViewToHeader(View header, int index, int orientation) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            if (orientation == LinearLayout.VERTICAL) {
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
            }
        }
        int childCount = headerLayout.getChildCount();
        // Out-of-range positions append: with 2 children, an index of -1 or 5 becomes 2.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        headerLayout.addView(header, index);
        // Only the first child creates the header item; later children just grow it.
        if (headerLayout.getChildCount() == 1) {
            this.notifyItemInserted(0);
        }
        return index;
    }

    public int getHeaderCount() {
        return headerLayout != null && headerLayout.getChildCount() != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:  //add header view
                // Every header holder wraps the same layout instance.
                return new HeaderViewHolder(headerLayout);
            default:
                return createItemViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(View view, int viewType);
}
