// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; com.tencent.mm.opensdk does the
// work): an image given as encoded bytes.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
