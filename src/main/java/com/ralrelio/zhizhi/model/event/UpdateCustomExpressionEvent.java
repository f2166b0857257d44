package com.ralrelio.zhizhi.model.event;

/**
 * Posted whenever the stored custom emoticons change. No fields.
 */
public class UpdateCustomExpressionEvent {

    public UpdateCustomExpressionEvent() {
    }
}
