/*
 * A ConstraintLayout that only inflates its footer layout into itself; GroupSidePopupWindow adds
 * it below the grid when the member count equals the notice threshold.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;

import com.ralrelio.zhizhi.R;

/**
 * 在预览item的基础上，填充成员最大值出现的尾部
 */
public class SideFooterView extends ConstraintLayout {

    public SideFooterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_group_side_footer, this, true);
    }
}
