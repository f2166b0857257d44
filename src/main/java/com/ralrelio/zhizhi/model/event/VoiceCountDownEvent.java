package com.ralrelio.zhizhi.model.event;

/**
 * Carries the seconds left before the voice recording reaches its limit.
 */
public class VoiceCountDownEvent {

    private int secondCount;

    public VoiceCountDownEvent(int secondCount) {
        this.secondCount = secondCount;
    }

    public int getSecondCount() {
        return secondCount;
    }
}
