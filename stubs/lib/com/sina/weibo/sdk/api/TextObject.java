// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk, not served here): the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String description;
    public String text;
}
