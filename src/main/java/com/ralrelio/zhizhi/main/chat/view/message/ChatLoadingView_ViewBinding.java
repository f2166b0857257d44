/*
 * Fills ChatLoadingView's two bound fields from the source view and clears them on unbind. Binding
 * throws if either id is missing or the found view has the wrong type.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatLoadingView_ViewBinding implements Unbinder {
    private ChatLoadingView target;

    public ChatLoadingView_ViewBinding(ChatLoadingView target, View source) {
        this.target = target;

        target.loadMoreLoadingView = Utils.findRequiredViewAsType(source, R.id.load_more_loading_view, "field 'loadMoreLoadingView'", LinearLayout.class);
        target.loadMoreLoadEndView = Utils.findRequiredViewAsType(source, R.id.load_more_load_end_view, "field 'loadMoreLoadEndView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ChatLoadingView target = this.target;
        // A second unbind throws here, because target is set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadMoreLoadingView = null;
        target.loadMoreLoadEndView = null;
    }
}
