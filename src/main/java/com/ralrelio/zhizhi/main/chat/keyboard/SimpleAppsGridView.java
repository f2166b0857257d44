/*
 * Layout with two app item views that report the key of the matching AppItem to a listener when
 * tapped. The generated binding wires the views and click handlers; items and listener are set
 * from outside.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;

import java.util.ArrayList;

public class SimpleAppsGridView extends RelativeLayout {

    @BindView(R.id.aiv1)
    AppsItemView aiv1;
    @BindView(R.id.aiv2)
    AppsItemView aiv2;

    ArrayList<AppItem> items;
    public OnAppSelectedListener listener;


    @OnClick(R.id.aiv1)
    void clickItem1() {
        // With a listener set, the first view reads index 0 and the second index 1, so items must
        // then hold at least two entries.
        if (listener != null)
            listener.onAppSelected(items.get(0).getKey());
    }

    @OnClick(R.id.aiv2)
    void clickItem2() {
        if (listener != null)
            listener.onAppSelected(items.get(1).getKey());
    }

    protected SimpleAppsGridView() {
        super(null);
    }

    public SimpleAppsGridView(Context context) {
        super(context);
    }

    public SimpleAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnAppSelectedListener {
        void onAppSelected(String key);
    }
}
