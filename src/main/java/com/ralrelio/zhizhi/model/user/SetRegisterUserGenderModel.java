package com.ralrelio.zhizhi.model.user;

import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of user/setRegisterUserGender; nothing in it is read.
 */
public class SetRegisterUserGenderModel extends ApiResponse {
}
