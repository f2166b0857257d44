package com.ralrelio.zhizhi.model.event;

/**
 * Posted after the user's cover or avatar upload, so the cover is reloaded. No fields.
 */
public class UpdateCoverEvent {

    public UpdateCoverEvent() {
    }
}
