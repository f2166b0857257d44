/*
 * Assigns the four views of an EmotionItemView from required lookups in the source: the image, the
 * selection mark, and the right and bottom border views. A layout missing any of these ids fails
 * at binding time. unbind clears its reference to the target, then sets those fields to null, and
 * a second call throws.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class EmotionItemView_ViewBinding implements Unbinder {
    private EmotionItemView target;

    public EmotionItemView_ViewBinding(EmotionItemView target, View source) {
        this.target = target;

        target.ivEmotion = Utils.findRequiredViewAsType(source, R.id.iv_emotion, "field 'ivEmotion'", ZZImageView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
        // The border views are bound as plain View, with no type check.
        target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
        target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    }

    @Override
    public void unbind() {
        EmotionItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEmotion = null;
        target.ivSelect = null;
        target.viewRight = null;
        target.viewBottom = null;
    }
}
