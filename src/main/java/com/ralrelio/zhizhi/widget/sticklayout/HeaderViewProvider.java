/*
 * Contract for an object that hands out a header view.
 */
package com.ralrelio.zhizhi.widget.sticklayout;

import android.view.View;

public interface HeaderViewProvider {
    View getHeaderView();
}
