/*
 * Checked exception that carries an integer code and an optional cause. Its message text is looked
 * up from ResourceCatalog by that code, and toString appends the code and the cause.
 */
package com.ralrelio.zhizhi.im.connection.error;

import com.ralrelio.zhizhi.im.connection.ssl.ResourceCatalog;

public class ImException extends Exception{
    private static final long serialVersionUID = 300L;
    private int code;
    /**
     * The cause is kept here instead of being passed to Exception, which is why getCause is
     * overridden to return this field.
     */
    private Throwable cause = null;

    public ImException(int code) {
        this.code = code;
    }

    public ImException(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    public ImException(Throwable cause) {
        // Wrapping a throwable with no code uses the generic code 31000.
        this.code = 31000;
        this.cause = cause;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public String getMessage() {
        return ResourceCatalog.getString(this.code);
    }

    @Override
    public String toString() {
        // For example, code 32109 with a cause prints as "<catalog text> (32109) - <cause text>".
        String message = this.getMessage() + " (" + this.code + ")";
        if(this.cause != null) {
            message = message + " - " + this.cause.toString();
        }

        return message;
    }
}
