/*
 * Supplies EmotionPresenter instances to Dagger from a Provider of ApiService. Each get() builds a
 * new presenter, passes one ApiService to the constructor and then writes the emotionRepository
 * field again through EmotionPresenter_MembersInjector.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.network.api.ApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EmotionPresenter_Factory implements Factory<EmotionPresenter> {
  private Provider<ApiService> repositoryProvider;

  public EmotionPresenter_Factory(Provider<ApiService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Builds a presenter with the constructor only, with no field injection.
   */
  public static EmotionPresenter newInstance(ApiService repository) {
    return new EmotionPresenter(repository);
  }

  public static EmotionPresenter provideInstance(Provider<ApiService> repositoryProvider) {
    // The provider is asked twice. The field set by injectRepository ends up holding the second
    // value.
    EmotionPresenter instance = new EmotionPresenter(repositoryProvider.get());
    EmotionPresenter_MembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  @Override
  public EmotionPresenter get() {
    return provideInstance(repositoryProvider);
  }
}
