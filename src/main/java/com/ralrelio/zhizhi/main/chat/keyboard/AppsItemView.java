/*
 * Shows one app entry as an icon and a name. Every constructor ends in initView, which inflates
 * view_apps_item into this layout and binds ivIcon and tvName, so setData works only after
 * construction has finished.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class AppsItemView extends RelativeLayout {
    @BindView(R.id.iv_icon)
    ZZImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;

    public AppsItemView(Context context) {
        this(context,null);
    }

    public AppsItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attach true makes the inflated children part of this view, which is
        // where ButterKnife.bind looks for iv_icon and tv_name.
        inflater.inflate(R.layout.view_apps_item,this,true);
        ButterKnife.bind(this);
    }

    public void setData(AppItem item){
        // The item's id is loaded as an image resource and its key becomes the label.
        ivIcon.loadImageResource(item.getId());
        tvName.setText(item.getKey());
    }
}
