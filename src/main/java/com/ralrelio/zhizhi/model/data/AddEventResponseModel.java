/*
 * Empty ApiResponse subclass that adds no fields; it only gives the add-event response its own
 * type.
 */
package com.ralrelio.zhizhi.model.data;

import com.ralrelio.zhizhi.net.api.ApiResponse;

public class AddEventResponseModel extends ApiResponse {
}
