package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;

public final class PhotoPickerFragmentInjector {
  /**
   * The ScreenshotObserver is stored in the fragment's screenshotObserver field.
   */
  public static void injectScreenshotObserver(PhotoPickerFragment target,
      ScreenshotObserver screenshotObserver) {
    target.screenshotObserver = screenshotObserver;
  }
}
