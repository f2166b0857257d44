package com.ralrelio.zhizhi.model.user;

import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of user/recordIsCloseGuide; nothing in it is read.
 */
public class RecordIsCloseGuideModel extends ApiResponse {
}
