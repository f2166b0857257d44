/*
 * Connects EmoticonsPreviewListView's three annotated fields to views found by id in its inflated
 * layout, and clears them on unbind. ButterKnife.bind in the view's initView is the step that
 * reaches this binding.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class EmoticonsPreviewListView_ViewBinding implements Unbinder {
    private EmoticonsPreviewListView target;

    public EmoticonsPreviewListView_ViewBinding(EmoticonsPreviewListView target, View source) {
        this.target = target;

        // Each lookup throws unless the id exists in source and the view there has the requested
        // type. So after construction, all three fields hold real views.
        target.rvEmoticonsPreview = Utils.findRequiredViewAsType(source, R.id.rv_emoticons_preview, "field 'rvEmoticonsPreview'", RecyclerView.class);
        target.maxWidthLayout = Utils.findRequiredViewAsType(source, R.id.max_width_layout, "field 'maxWidthLayout'", MaxWidthLayout.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        EmoticonsPreviewListView target = this.target;
        // The target is nulled on the first unbind, so unbinding twice throws here. The three
        // fields are cleared only on that first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvEmoticonsPreview = null;
        target.maxWidthLayout = null;
        target.ivArrow = null;
    }
}
