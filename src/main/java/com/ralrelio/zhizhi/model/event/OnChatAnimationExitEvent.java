package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.view.ZZImageView;

/**
 * Carries the home screen's cover view, which the chat exit animation runs to.
 */
public class OnChatAnimationExitEvent {

    private ZZImageView mainCoverView;

    public OnChatAnimationExitEvent(ZZImageView mainCoverView) {
        this.mainCoverView = mainCoverView;
    }

    public ZZImageView getMainCoverView() {
        return mainCoverView;
    }
}
