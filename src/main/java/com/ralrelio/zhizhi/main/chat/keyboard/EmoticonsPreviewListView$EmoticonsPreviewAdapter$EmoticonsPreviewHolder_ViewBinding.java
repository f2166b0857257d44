/*
 * Wires the preview holder's ivPreview from the inflated item view and releases it again. The
 * constructor looks up the ZZImageView by id, and unbind clears the field.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class EmoticonsPreviewListView$EmoticonsPreviewAdapter$EmoticonsPreviewHolder_ViewBinding implements Unbinder {
    private EmoticonsPreviewListView.EmoticonsPreviewAdapter.EmoticonsPreviewHolder target;

    public EmoticonsPreviewListView$EmoticonsPreviewAdapter$EmoticonsPreviewHolder_ViewBinding(EmoticonsPreviewListView.EmoticonsPreviewAdapter.EmoticonsPreviewHolder target, View source) {
        this.target = target;

        // This throws if the item layout lacks iv_preview or the view there is not a ZZImageView,
        // so the holder never keeps a null or wrongly typed image.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ZZImageView.class);
    }

    @Override
    public void unbind() {
        EmoticonsPreviewListView.EmoticonsPreviewAdapter.EmoticonsPreviewHolder target = this.target;
        // The target is cleared on the first unbind, so a second call lands here and throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
    }
}
