/*
 * An immutable holder: the constructor stores content, and getContent returns it exactly as given.
 */
package com.ralrelio.zhizhi.model.event;

/**
 * Carries the user's new nickname.
 */
public class UpdateNicknameEvent {

    private String content;

    public UpdateNicknameEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
