/*
 * Reports and sets whether a group is expanded.
 */
package com.ralrelio.zhizhi.main.group;

public interface GroupStateListener {
    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
