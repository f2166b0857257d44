/*
 * Supplies the EditText that keys edit, and optionally handles deletion itself.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.widget.EditText;

public interface KeyboardTarget {
    boolean handlesDelete();

    void onDelete();

    EditText getTarget();
}
