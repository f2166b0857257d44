// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served here): the answer to one kind
// of push request.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
