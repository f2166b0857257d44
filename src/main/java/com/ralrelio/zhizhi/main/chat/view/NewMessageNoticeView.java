/*
 * Inflates its own notice layout directly into this RelativeLayout when constructed and binds it
 * with ButterKnife; it has no behaviour beyond that.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;

public class NewMessageNoticeView extends RelativeLayout {
    public NewMessageNoticeView(Context context) {
        // Delegates with null attributes, so construction from code and from XML inflate the same
        // way.
        this(context, null);
    }

    public NewMessageNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_message_notice, this, true);
        ButterKnife.bind(this);
    }
}
