/*
 * Carries only what ApiResponse defines and adds no fields of its own.
 */
package com.ralrelio.zhizhi.model.base;

import com.ralrelio.zhizhi.net.api.ApiResponse;

public class ReportModel extends ApiResponse {
}
