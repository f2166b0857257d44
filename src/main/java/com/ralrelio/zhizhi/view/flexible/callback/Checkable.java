/*
 * Reports whether the implementing object is currently active.
 */
package com.ralrelio.zhizhi.view.flexible.callback;

public interface Checkable {
    boolean isActive();
}
