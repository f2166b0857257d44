package com.ralrelio.zhizhi.model.event;

/**
 * An emoticon picked in the keyboard of the conversation targetId, with the pick's action type.
 */
public class PickEmotionNotifyEvent {

    private String targetId;
    private Object object;
    private int actionType;

    public PickEmotionNotifyEvent(String targetId, Object object, int actionType) {
        this.targetId = targetId;
        this.object = object;
        this.actionType = actionType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getObject() {
        return object;
    }

    public int getActionType() {
        return actionType;
    }
}
