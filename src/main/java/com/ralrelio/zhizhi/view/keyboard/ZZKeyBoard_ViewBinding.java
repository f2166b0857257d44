/*
 * Sets ZZKeyBoard's rvKeyboard from the inflated view by id and clears it on unbind. The lookup
 * fails if the view is missing or of another type. A second unbind throws because the target is
 * already null.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ZZKeyBoard_ViewBinding implements Unbinder {
    private ZZKeyBoard target;

    public ZZKeyBoard_ViewBinding(ZZKeyBoard zZKeyBoard, View view) {
        this.target = zZKeyBoard;
        zZKeyBoard.rvKeyboard = Utils.findRequiredViewAsType(view, R.id.rv_keyboard, "field 'rvKeyboard'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ZZKeyBoard zZKeyBoard = this.target;
        if (zZKeyBoard != null) {
            this.target = null;
            zZKeyBoard.rvKeyboard = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
