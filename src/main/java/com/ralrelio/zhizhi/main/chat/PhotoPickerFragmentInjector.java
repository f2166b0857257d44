package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;

public final class PhotoPickerFragmentInjector {
  /**
   * The ScreenshotObserver is stored in the fragment's presenter field.
   */
  public static void injectPickerDelegate(PhotoPickerFragment target,
      ScreenshotObserver pickerDelegate) {
    target.presenter = pickerDelegate;
  }
}
