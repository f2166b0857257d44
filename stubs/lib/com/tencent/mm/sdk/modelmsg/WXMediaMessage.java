// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; com.tencent.mm.opensdk does the
// work): a message with a title, description, thumbnail and one media object.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
