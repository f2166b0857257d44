package com.ralrelio.zhizhi.model.event;

/**
 * Carries the side the user switched to in the current group.
 */
public class SwitchGroupSideEvent {

    private int side;

    public SwitchGroupSideEvent(int side) {
        this.side = side;
    }

    public int getSide() {
        return side;
    }
}
