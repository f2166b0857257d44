package com.ralrelio.zhizhi.model.event;

/**
 * Asks the chat screen to close its keyboard panel. No fields.
 */
public class ChatHideKeyboardEvent {

    public ChatHideKeyboardEvent() {
    }
}
