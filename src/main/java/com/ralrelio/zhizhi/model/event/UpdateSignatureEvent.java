/*
 * An immutable holder: the constructor stores content, and getContent returns it exactly as given.
 */
package com.ralrelio.zhizhi.model.event;

/**
 * Carries the user's new signature.
 */
public class UpdateSignatureEvent {

    private String content;

    public UpdateSignatureEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
