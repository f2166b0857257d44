/*
 * Binds the content_text TextView into the view's tvContent field and clears it again on unbind.
 * Unbind works once; a second call throws.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatParallelChooseView_ViewBinding implements Unbinder {
    private ChatParallelChooseView view;

    public ChatParallelChooseView_ViewBinding(ChatParallelChooseView view, View source) {
        this.view = view;
        // Butterknife throws if the id is absent from source or the view found is not a TextView.
        view.tvContent = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'tvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatParallelChooseView view = this.view;
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The reference is cleared before the field, so any later unbind call hits the guard
        // above.
        this.view = null;

        view.tvContent = null;
    }

}
