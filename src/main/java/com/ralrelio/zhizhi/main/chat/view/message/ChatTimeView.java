/*
 * A RelativeLayout that inflates the time-item layout into itself and binds timeText, a public
 * field that callers fill in directly.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;

public class ChatTimeView extends RelativeLayout {

    @BindView(R.id.content_text)
    public TextView timeText;

    public ChatTimeView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view. The bind
        // below must follow so that content_text exists.
        inflater.inflate(R.layout.view_chat_time_item, this, true);
        ButterKnife.bind(this);
    }
}
