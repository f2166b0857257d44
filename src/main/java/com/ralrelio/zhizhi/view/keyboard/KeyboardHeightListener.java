/*
 * Receives a computed keyboard height together with the current orientation.
 */
package com.ralrelio.zhizhi.view.keyboard;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
