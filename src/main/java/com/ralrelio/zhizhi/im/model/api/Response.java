/*
 * Generic envelope pairing a numeric status and message with a typed data payload.
 */
package com.ralrelio.zhizhi.im.model.api;

public class Response<T> {
    public int status;
    public T data;
    public String message;
}
