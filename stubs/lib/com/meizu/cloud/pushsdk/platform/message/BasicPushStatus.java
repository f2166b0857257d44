// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served here): the answer of the push
// service to a request; code "200" is success.
package com.meizu.cloud.pushsdk.platform.message;

public abstract class BasicPushStatus {
    public static final String SUCCESS_CODE = "200";

    private String code;
    private String message;

    protected BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
