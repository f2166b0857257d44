/*
 * Finds the adapter position of the first RecyclerView child that overlaps the padded visible
 * area, measured along the axis the layout manager scrolls.
 */
package com.ralrelio.zhizhi.view.recycler;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FirstVisibleFinder {

	final RecyclerView recyclerView;
	final RecyclerView.LayoutManager layoutManager;

	FirstVisibleFinder(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// The layout manager is read once here, so a manager set on the view later is not seen.
		this.layoutManager = recyclerView.getLayoutManager();
	}

	public static FirstVisibleFinder of(RecyclerView recyclerView) {
		if (recyclerView == null) {
			throw new NullPointerException("Recycler View is null");
		}
		return new FirstVisibleFinder(recyclerView);
	}

	public int getFirstVisiblePosition() {
		// Scans children from index 0 and takes the first that overlaps at all; it returns -1 when
		// none does, including when there are no children.
		View child = findVisibleChild(0, layoutManager.getChildCount(), false, true);
		return child == null ? -1 : recyclerView.getChildAdapterPosition(child);
	}

	View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
			boolean acceptPartiallyVisible) {
		OrientationHelper helper;
		if (layoutManager.canScrollVertically()) {
			helper = OrientationHelper.createVerticalHelper(layoutManager);
		} else {
			helper = OrientationHelper.createHorizontalHelper(layoutManager);
		}
		final int start = helper.getStartAfterPadding();
		final int end = helper.getEndAfterPadding();
		// A toIndex below fromIndex scans backwards, and toIndex itself is never visited.
		final int next = toIndex > fromIndex ? 1 : -1;
		View partiallyVisible = null;
		for (int i = fromIndex; i != toIndex; i += next) {
			final View child = layoutManager.getChildAt(i);
			final int childStart = helper.getDecoratedStart(child);
			final int childEnd = helper.getDecoratedEnd(child);
			// The overlap test is strict, so a child whose edge only touches the padded area is
			// skipped.
			if (childStart < end && childEnd > start) {
				// In completely-visible mode the first child fully inside wins. Otherwise the
				// first partly visible child is kept as a fallback when allowed, and null is
				// returned when neither is found.
				if (completelyVisible) {
					if (childStart >= start && childEnd <= end) {
						return child;
					} else if (acceptPartiallyVisible && partiallyVisible == null) {
						partiallyVisible = child;
					}
				} else {
					return child;
				}
			}
		}
		return partiallyVisible;
	}
}
