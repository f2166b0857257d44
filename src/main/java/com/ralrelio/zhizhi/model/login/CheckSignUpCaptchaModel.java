package com.ralrelio.zhizhi.model.login;

import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/checkCaptcha. A wrong captcha comes back as an error, so no field is read.
 */
public class CheckSignUpCaptchaModel extends ApiResponse {
}
