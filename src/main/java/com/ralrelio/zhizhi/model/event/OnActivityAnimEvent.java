package com.ralrelio.zhizhi.model.event;

/**
 * Tells the home screen that the chat screen plays its enter (true) or exit (false) animation.
 */
public class OnActivityAnimEvent {

    private boolean intoAnim;

    public OnActivityAnimEvent(boolean intoAnim) {
        this.intoAnim = intoAnim;
    }

    public boolean isIntoAnim() {
        return intoAnim;
    }
}
