/*
 * An EditText that serves as its own keyboard target. Because handlesDelete returns false,
 * ZZKeyBoard deletes from the editable itself and never calls the empty onDelete.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.EditText;

public class ZZKeyboardEditText extends AppCompatEditText implements KeyboardTarget {
    public ZZKeyboardEditText(Context context) {
        super(context);
    }

    public ZZKeyboardEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZZKeyboardEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean handlesDelete() {
        return false;
    }

    @Override
    public void onDelete() {
    }

    /**
     * Returning this lets ZZKeyBoard edit this field's text and selection directly.
     */
    @Override
    public EditText getTarget() {
        return this;
    }
}
