package com.ralrelio.zhizhi.main.chat;

/**
 * Lets a chat fragment hand its Fragment to the host and ask the host to refresh the panel.
 */
public interface ChatFragmentCallback {

    android.support.v4.app.Fragment getFragment();

    void refreshPanel();

}
