package com.ralrelio.zhizhi.main.chat.keyboard;

import java.util.UUID;

/**
 * A set of pages of the emoticon pager (one button on the tool bar), e.g. one emoticon pack.
 */
public class PageInfo {
    private final String uuid = UUID.randomUUID().toString();
    private final int pageCount;
    private final String iconUri;

    public PageInfo(int pageCount, String iconUri) {
        this.pageCount = pageCount;
        this.iconUri = iconUri;
    }

    public String getUuid() {
        return uuid;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Icon of the set on the tool bar.
     */
    public String getIconUri() {
        return iconUri;
    }
}
