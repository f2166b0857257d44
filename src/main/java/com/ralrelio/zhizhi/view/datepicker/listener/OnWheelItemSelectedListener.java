package com.ralrelio.zhizhi.view.datepicker.listener;

/**
 * Called when a wheel comes to rest on another item after the user scrolled it.
 */
public interface OnWheelItemSelectedListener {
    void onItemSelected(int index);
}
