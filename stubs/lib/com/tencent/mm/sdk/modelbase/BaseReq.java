// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; its successor
// com.tencent.mm.opensdk is, and does the work): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
