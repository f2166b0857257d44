/*
 * Adds top spacing to every item that is not in the first row of a grid with a fixed number of
 * columns; first-row items keep their default offsets.
 */
package com.ralrelio.zhizhi.main.group;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrelio.zhizhi.R;

public class GroupItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 1;

    public GroupItemSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    private boolean isFirstRow(int childPosition) {
        // Rows come from integer division, so spanCount must be positive. For example, with
        // spanCount 3, positions 0 to 2 are row 0 and position 3 is row 1.
        return childPosition / spanCount == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        if (!isFirstRow(childPosition)) {
            outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_25dp);
        }
    }
}
