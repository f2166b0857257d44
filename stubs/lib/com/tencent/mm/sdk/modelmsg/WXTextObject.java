// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; com.tencent.mm.opensdk does the
// work): plain text.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }
}
