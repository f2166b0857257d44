/*
 * Binds AddEmotionActivity's views. It finds the image view and gives the back and confirm buttons
 * debounced click listeners that call the activity's handlers. unbind clears the field and both
 * listeners and can run only once.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class AddEmotionActivity_ViewBinding implements Unbinder {
    private AddEmotionActivity target;

    /**
     * Kept so unbind can remove the click listeners set here.
     */
    private View backView;
    private View sureView;

    public AddEmotionActivity_ViewBinding(final AddEmotionActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup: a missing view, or a view of the wrong type, throws with the field
        // name in the message.
        target.ivEmotion = Utils.findRequiredViewAsType(source, R.id.iv_emotion, "field 'ivEmotion'", ZZImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        backView = view;
        // The debouncing listener ignores repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sure, "method 'clickAddEmotion'");
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddEmotion();
            }
        });
    }

    @Override
    public void unbind() {
        AddEmotionActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEmotion = null;

        backView.setOnClickListener(null);
        backView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
