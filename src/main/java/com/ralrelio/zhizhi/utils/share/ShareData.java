package com.ralrelio.zhizhi.utils.share;

/**
 * An invite to share: title, summary and image for a link card, content (the link or the code
 * text), its type ("url" or a code) and the tag of the screen it came from.
 */
public class ShareData {
    private String title;
    private String summary;
    private String imageUrl;
    private String content;
    private String type;
    private String sourceTag;

    public ShareData(String title, String summary, String imageUrl, String content, String type, String sourceTag) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.content = content;
        this.type = type;
        this.sourceTag = sourceTag;
    }

    /**
     * Plain text only (a text message).
     */
    public ShareData(String content, String sourceTag) {
        this.content = content;
        this.sourceTag = sourceTag;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getSourceTag() {
        return sourceTag;
    }
}
