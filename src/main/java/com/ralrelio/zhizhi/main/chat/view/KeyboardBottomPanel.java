/*
 * Inflates the emoticon keyboard's bottom bar into itself and binds its child views with
 * ButterKnife, exposing them through getters. The only behaviour of its own is the "more emotion"
 * click: it sets a static flag on ChatActivity and posts HideGroupSideEvent on the default
 * EventBus. It then opens EmotionShopActivity, using a slide-up transition when the context is an
 * Activity. status is a plain integer stored for callers; nothing here reads or checks it.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.EmotionShopActivity;
import com.ralrelio.zhizhi.model.event.HideGroupSideEvent;

public class KeyboardBottomPanel extends RelativeLayout {
    @BindView(R.id.tl_indicator)
    TabLayout tlIndicator;
    @BindView(R.id.rl_more_emotion)
    View rlMoreEmotion;
    @BindView(R.id.rl_delete)
    RelativeLayout rlDelete;
    @BindView(R.id.cl_control)
    ConstraintLayout clControl;
    @BindView(R.id.ll_origin_pick)
    LinearLayout llOriginPick;
    @BindView(R.id.iv_origin_pick)
    ImageView ivOriginPick;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    private int status;

    public KeyboardBottomPanel(Context context) {
        this(context, null);
    }

    public KeyboardBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this panel, and
        // binding must come after inflation so the ids can be found under this view.
        inflater.inflate(R.layout.view_keyboard_bottom_panel, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.rl_more_emotion)
    void clickMoreEmotion() {
        // The flag is set before startActivity, so it is already in place when the current screen
        // pauses for the launch.
        ChatActivity.skipKeyboardHideOnPause = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(new HideGroupSideEvent());
        Intent intent = new Intent(getContext(), EmotionShopActivity.class);
        getContext().startActivity(intent);
        // With a non-Activity context, the launch uses the default transition.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
        }
    }

    public ConstraintLayout getClControl() {
        return clControl;
    }

    public ImageView getIvOriginPick() {
        return ivOriginPick;
    }

    public LinearLayout getLlOriginPick() {
        return llOriginPick;
    }

    public RelativeLayout getRlDelete() {
        return rlDelete;
    }

    public View getRlMoreEmotion() {
        return rlMoreEmotion;
    }

    public int getStatus() {
        return status;
    }

    public TabLayout getTlIndicator() {
        return tlIndicator;
    }

    public TextView getTvComplete() {
        return tvComplete;
    }

    /**
     * Any value is accepted as is.
     */
    public void setStatus(int status) {
        this.status = status;
    }


}
