package com.ralrelio.zhizhi.model.event;

/**
 * Posted after a successful login or sign-up. No fields.
 */
public class LoginEvent {

    public LoginEvent() {
    }
}
