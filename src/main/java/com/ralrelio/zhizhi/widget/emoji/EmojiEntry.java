package com.ralrelio.zhizhi.widget.emoji;

/**
 * One built-in emoticon: the text that stands for it in a message (e.g. "[smile]"), its image uri
 * ("drawable://name") and the group it belongs to.
 */
public class EmojiEntry {
    private final long groupId;
    private final String iconUri;
    private final String text;

    public EmojiEntry(long groupId, String iconUri, String text) {
        this.groupId = groupId;
        this.iconUri = iconUri;
        this.text = text;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getText() {
        return text;
    }
}
