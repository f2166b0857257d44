package com.ralrelio.zhizhi.model.event;

/**
 * Asks the home screen for the cover view the chat exit animation runs to. No fields.
 */
public class OnRequestChatAnimationExitEvent {

    public OnRequestChatAnimationExitEvent() {
    }
}
