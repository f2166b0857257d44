package com.ralrelio.zhizhi.main.chat.keyboard;

/**
 * An emoticon pack as a page set of the emoticon pager.
 */
public class EmoticonPageInfo extends PageInfo {

    public EmoticonPageInfo(int pageCount, String iconUri) {
        super(pageCount, iconUri);
    }
}
