package com.ralrelio.zhizhi.model.login;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/sendCaptcha. When is_success is false no captcha was sent, and text and
 * left_time (seconds) say how long to wait.
 */
public class SendCaptchaModel extends ApiResponse {

    /**
     * True when the phone has no account yet, so the captcha signs up.
     */
    @SerializedName("is_register")
    private boolean isRegister;

    @SerializedName("is_success")
    private boolean isSuccess;

    @SerializedName("is_check_code")
    private boolean isCheckCode;

    @SerializedName("is_pure_num")
    private boolean isPureNum;

    /**
     * Only filled where the server hands the captcha back (test servers); shown as a message.
     */
    @SerializedName("captcha")
    private String captcha;

    @SerializedName("text")
    private String text;

    @SerializedName("left_time")
    private int leftTime;

    public boolean isRegister() {
        return isRegister;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public boolean isCheckCode() {
        return isCheckCode;
    }

    public boolean isPureNum() {
        return isPureNum;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getText() {
        return text;
    }

    public int getLeftTime() {
        return leftTime;
    }
}
