package com.ralrelio.zhizhi.model.event;

/**
 * Carries the path of the user's new avatar.
 */
public class UpdateAvatarEvent {

    private String filePath;

    public UpdateAvatarEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
