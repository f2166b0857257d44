/*
 * Stores the given ApiService in a SelectBirthdayDialog's userService field, with no null check.
 */
package com.ralrelio.zhizhi.main.user;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class SelectBirthdayDialogInjector {
  public static void injectComponent(SelectBirthdayDialog obj, ApiService userService) {
    obj.userService = userService;
  }
}
