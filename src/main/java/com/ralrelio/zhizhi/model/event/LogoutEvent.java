package com.ralrelio.zhizhi.model.event;

/**
 * Asks for a logout. The int form is posted when the environment is switched; env is the index of
 * the chosen environment, and -1 means the environment stays.
 */
public class LogoutEvent {

    public int env = -1;

    public LogoutEvent() {
    }

    public LogoutEvent(int env) {
        this.env = env;
    }
}
