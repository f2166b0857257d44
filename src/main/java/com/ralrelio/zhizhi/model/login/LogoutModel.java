package com.ralrelio.zhizhi.model.login;

import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/logout; nothing in it is read.
 */
public class LogoutModel extends ApiResponse {
}
