package com.ralrelio.zhizhi.model.event;

/**
 * Tells the home screen that the user page guide was closed. No fields.
 */
public class CloseUserPageGuideEvent {

    public CloseUserPageGuideEvent() {
    }
}
