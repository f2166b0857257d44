/*
 * Single-method callback given a list of permission names from a request result.
 */
package com.ralrelio.zhizhi.utils.permission;

import java.util.List;

public interface PermissionCallback {
    void onDenied(List<String> permissions);
}
