package com.ralrelio.zhizhi.model.event;

/**
 * Asks the home screen to check the clipboard for an outside invite again. No fields.
 */
public class CheckOutsideInviteEvent {

    public CheckOutsideInviteEvent() {
    }
}
