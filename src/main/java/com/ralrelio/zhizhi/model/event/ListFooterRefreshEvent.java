package com.ralrelio.zhizhi.model.event;

/**
 * Asks the home list to refresh its footer; closeQuickGroup also resets the header offset.
 */
public class ListFooterRefreshEvent {

    private boolean closeQuickGroup;

    public ListFooterRefreshEvent(boolean closeQuickGroup) {
        this.closeQuickGroup = closeQuickGroup;
    }

    public boolean isCloseQuickGroup() {
        return closeQuickGroup;
    }
}
