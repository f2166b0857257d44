/*
 * Marks the codes and causes that ErrorFactory classifies as security failures, adding no state
 * beyond ImException.
 */
package com.ralrelio.zhizhi.im.connection.error;

public class ImSecurityException extends ImException {
    private static final long serialVersionUID = 300L;

    public ImSecurityException(int code) {
        super(code);
    }

    public ImSecurityException(Throwable cause) {
        super(cause);
    }
}
