package com.ralrelio.zhizhi.model.login;

import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/updateDevice; nothing in it is read.
 */
public class UpdateDeviceModel extends ApiResponse {
}
