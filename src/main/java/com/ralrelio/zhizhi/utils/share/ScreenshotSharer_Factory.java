/*
 * Dagger Factory for ScreenshotSharer. provideInstance calls the provider twice: once for the
 * constructor argument and once for the members injector. The sharer keeps the second result,
 * because field injection overwrites what the constructor stored. newInstance only calls the
 * constructor.
 */
package com.ralrelio.zhizhi.utils.share;

import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenshotSharer_Factory
    implements Factory<ScreenshotSharer> {
  private Provider<ScreenshotObserver> provider;

  public ScreenshotSharer_Factory(Provider<ScreenshotObserver> provider) {
    this.provider = provider;
  }

  @Override
  public ScreenshotSharer get() {
    return provideInstance(provider);
  }

  public static ScreenshotSharer provideInstance(
      Provider<ScreenshotObserver> screenshotObserverProvider) {
    ScreenshotSharer instance = new ScreenshotSharer(screenshotObserverProvider.get());
    ScreenshotSharer_MembersInjector.injectScreenshotObserver(instance, screenshotObserverProvider.get());
    return instance;
  }

  /**
   * Proxies {@link ScreenshotSharer#ScreenshotSharer(ScreenshotObserver)}.
   */
  public static ScreenshotSharer newInstance(ScreenshotObserver screenshotObserver) {
    return new ScreenshotSharer(screenshotObserver);
  }
}
