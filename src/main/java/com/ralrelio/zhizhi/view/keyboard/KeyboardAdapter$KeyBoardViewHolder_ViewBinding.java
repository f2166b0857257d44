/*
 * Fills a key holder's three view fields by id and releases them again. The constructor looks each
 * view up in the item view. A missing view or one of the wrong type fails with the quoted field
 * description.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class KeyboardAdapter$KeyBoardViewHolder_ViewBinding implements Unbinder {
    private KeyboardAdapter.KeyBoardViewHolder target;

    public KeyboardAdapter$KeyBoardViewHolder_ViewBinding(KeyboardAdapter.KeyBoardViewHolder keyBoardViewHolder, View view) {
        this.target = keyBoardViewHolder;
        keyBoardViewHolder.clKey = Utils.findRequiredViewAsType(view, R.id.cl_key, "field 'clKey'", ConstraintLayout.class);
        keyBoardViewHolder.tvKey = Utils.findRequiredViewAsType(view, R.id.tv_key, "field 'tvKey'", TextView.class);
        keyBoardViewHolder.ivDelete = Utils.findRequiredViewAsType(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is nulled before the fields, so a second unbind finds nothing and throws
        // instead of clearing twice.
        KeyboardAdapter.KeyBoardViewHolder keyBoardViewHolder = this.target;
        if (keyBoardViewHolder != null) {
            this.target = null;
            keyBoardViewHolder.clKey = null;
            keyBoardViewHolder.tvKey = null;
            keyBoardViewHolder.ivDelete = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
