package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;

/**
 * Carries a custom emoticon that was just added, so the emoticon list can show it.
 */
public class AddEmotionEvent {

    private CustomEmoticonEntity emoticonEntity;

    public AddEmotionEvent(CustomEmoticonEntity emoticonEntity) {
        this.emoticonEntity = emoticonEntity;
    }

    public CustomEmoticonEntity getEmoticonEntity() {
        return emoticonEntity;
    }
}
