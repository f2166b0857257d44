package com.ralrelio.zhizhi.main.chat;

/**
 * Lets a chat fragment reach its host's fragment manager and ask the host to refresh the panel.
 */
public interface ChatFragmentCallback {

    android.support.v4.app.i getFragmentManager();

    void refreshPanel();

}
