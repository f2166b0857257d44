/*
 * Binds AddEmotionDialog's image view and add button, and gives the add and close buttons
 * debounced click listeners that call clickAdd and clickClose. The add button's view is both
 * stored in btnAdd and given a listener. unbind can run once: it clears both fields, removes both
 * listeners, and throws if called again.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class AddEmotionDialog_ViewBinding implements Unbinder {
    private AddEmotionDialog target;

    private View closeView;
    private View addView;

    public AddEmotionDialog_ViewBinding(final AddEmotionDialog target, View source) {
        this.target = target;

        View view;
        target.ivEmotion = Utils.findRequiredViewAsType(source, R.id.iv_emotion, "field 'ivEmotion'", ZZImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'clickAdd'");
        // castView checks that the found view is a Button and throws with the field name
        // otherwise, so btnAdd never holds another type.
        target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        // Kept as a plain View so unbind can still clear its listener after btnAdd is set to null.
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
    }

    @Override
    public void unbind() {
        AddEmotionDialog target = this.target;
        // A null target means bindings were already cleared; the second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEmotion = null;
        target.btnAdd = null;

        // Listeners are removed so the views no longer call into the dialog after unbinding.
        addView.setOnClickListener(null);
        addView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
