/*
 * Hands an ApiService to an EditContentDialog, storing it in the dialog's apiService field.
 */
package com.ralrelio.zhizhi.main.user;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class EditContentDialogInjector {
  public static void injectComponent(EditContentDialog obj, ApiService userService) {
    obj.apiService = userService;
  }
}
