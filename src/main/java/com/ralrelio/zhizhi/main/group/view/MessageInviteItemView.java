package com.ralrelio.zhizhi.main.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;

/**
 * Contact row of the SMS invite list: the name and an "邀请" button look; the whole row is the
 * button.
 */
public class MessageInviteItemView extends RelativeLayout {
    private TextView nameView;

    public MessageInviteItemView(Context context) {
        this(context, null);
    }

    public MessageInviteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_message_invite_item, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    public void setData(String name) {
        nameView.setText(name);
    }
}
