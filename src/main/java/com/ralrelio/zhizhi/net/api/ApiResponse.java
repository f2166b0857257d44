package com.ralrelio.zhizhi.net.api;

import java.io.IOException;

/**
 * Base of every HTTP reply model. The server wraps each reply as
 * {"status":0,"message":"","data":{...}}; ApiConverterFactory maps the data object onto the
 * model's own fields and keeps the raw data text here.
 */
public class ApiResponse {

    /**
     * Transient, so Gson neither fills it from the data object nor clashes with a model field.
     */
    private transient String dataStr;

    /**
     * The data object of the reply as JSON text, "{}" when the reply had none.
     */
    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    /**
     * A reply whose status is not 0. The message is the server's, meant to be shown to the user.
     */
    public static class ApiException extends IOException {
        private final int status;

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
