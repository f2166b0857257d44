/*
 * A mutable box holding one int, shared by reference.
 */
package com.ralrelio.zhizhi.view.keyboard;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
