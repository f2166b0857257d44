/*
 * Contract for holding a scrollable view and reporting whether it is at its top.
 */
package com.ralrelio.zhizhi.widget.sticklayout;

import android.view.View;

public interface ScrollableStrategy {
    void setScrollableView(View view);

    boolean isScrollableAtTop();

    View getScrollableView();
}
