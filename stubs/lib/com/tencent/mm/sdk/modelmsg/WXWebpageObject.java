// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; com.tencent.mm.opensdk does the
// work): a link to a web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
