package com.ralrelio.zhizhi.model.event;

/**
 * Asks the chat screen to close the group side popup. No fields.
 */
public class HideGroupSideEvent {

    public HideGroupSideEvent() {
    }
}
