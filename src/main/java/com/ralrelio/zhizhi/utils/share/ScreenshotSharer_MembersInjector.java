/*
 * Writes the package-private screenshotObserver field directly, replacing the value the
 * constructor stored.
 */
package com.ralrelio.zhizhi.utils.share;

import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;

public final class ScreenshotSharer_MembersInjector {
  public static void injectScreenshotObserver(
      ScreenshotSharer instance, ScreenshotObserver screenshotObserver) {
    instance.screenshotObserver = screenshotObserver;
  }
}
