/*
 * Looks up the bar's seven bound views in the inflated source and assigns them to the panel's
 * fields. The same binding routes clicks on the "more emotion" view to clickMoreEmotion. unbind
 * clears the fields and removes that click listener, and it may run only once.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class KeyboardBottomPanel_ViewBinding implements Unbinder {
    private KeyboardBottomPanel target;

    /**
     * Kept so unbind can remove the click listener after the target reference is gone.
     */
    private View moreEmotionView;

    public KeyboardBottomPanel_ViewBinding(KeyboardBottomPanel target, View source) {
        this.target = target;

        View view;
        target.tlIndicator = Utils.findRequiredViewAsType(source, R.id.tl_indicator, "field 'tlIndicator'", TabLayout.class);
        // The description names both the field and the method, so a missing view reports both in
        // its error.
        view = Utils.findRequiredView(source, R.id.rl_more_emotion, "field 'rlMoreEmotion' and method 'clickMoreEmotion'");
        target.rlMoreEmotion = view;
        moreEmotionView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
        // double tap does not open the shop twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMoreEmotion();
            }
        });
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
        target.clControl = Utils.findRequiredViewAsType(source, R.id.cl_control, "field 'clControl'", ConstraintLayout.class);
        target.llOriginPick = Utils.findRequiredViewAsType(source, R.id.ll_origin_pick, "field 'llOriginPick'", LinearLayout.class);
        target.ivOriginPick = Utils.findRequiredViewAsType(source, R.id.iv_origin_pick, "field 'ivOriginPick'", ImageView.class);
        target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    }

    @Override
    public void unbind() {
        KeyboardBottomPanel target = this.target;
        // Calling unbind a second time throws instead of clearing fields silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlIndicator = null;
        target.rlMoreEmotion = null;
        target.rlDelete = null;
        target.clControl = null;
        target.llOriginPick = null;
        target.ivOriginPick = null;
        target.tvComplete = null;

        // The anonymous listener captured the panel, so removing it stops clicks from reaching
        // clickMoreEmotion after unbind.
        moreEmotionView.setOnClickListener(null);
        moreEmotionView = null;
    }
}
