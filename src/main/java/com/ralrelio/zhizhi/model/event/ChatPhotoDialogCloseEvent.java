package com.ralrelio.zhizhi.model.event;

/**
 * Asks the chat screen to close its open photo browser. No fields.
 */
public class ChatPhotoDialogCloseEvent {

    public ChatPhotoDialogCloseEvent() {
    }
}
