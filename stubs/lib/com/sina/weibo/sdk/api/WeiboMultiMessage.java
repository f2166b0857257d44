// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk, not served here): a post made of text
// and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
