/*
 * Extends the base binding: the superclass binds the progress bar, failure icon and avatar, and
 * this class adds ChatParallelBaseView's animation view, image and two text views, plus a
 * debounced tap on rl_container that calls clickMessage. A missing view or wrong type throws while
 * binding.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatParallelBaseView_ViewBinding extends ChatMessageBaseView_ViewBinding {
    private ChatParallelBaseView target;

    private View containerView;

    public ChatParallelBaseView_ViewBinding(final ChatParallelBaseView target, View source) {
        super(target, source);

        this.target = target;

        target.anim_view = Utils.findRequiredView(source, R.id.anim_view, "field 'anim_view'");
        target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // rl_container is looked up only for its click handler, with no field, and kept so unbind
        // can clear the listener.
        View view = Utils.findRequiredView(source, R.id.rl_container, "method 'clickMessage'");
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMessage();
            }
        });
    }

    @Override
    public void unbind() {
        ChatParallelBaseView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.anim_view = null;
        target.ivText = null;
        target.tvTips = null;
        target.tvContent = null;

        containerView.setOnClickListener(null);
        containerView = null;

        // The subclass clears its own fields and listener first; a second unbind throws at this
        // class's null check before super.unbind runs.
        super.unbind();
    }
}
