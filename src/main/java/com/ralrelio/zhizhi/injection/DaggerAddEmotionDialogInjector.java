package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.main.chat.AddEmotionDialog;
import dagger.internal.Preconditions;

/**
 * Injects only AddEmotionDialog. The ApiService is asked from the parent on each inject call.
 */
public final class DaggerAddEmotionDialogInjector implements AddEmotionDialogInjector {
  private ParentComponent parent;

  private DaggerAddEmotionDialogInjector(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(Builder builder) {
    this.parent = builder.parent;

  }


  private AddEmotionDialog injectAddEmotionDialog(AddEmotionDialog instance) {
    // Throws NullPointerException with this message if the parent returns null.
    com.ralrelio.zhizhi.main.chat.AddEmotionDialogInjector.injectRepository(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(AddEmotionDialog clz) { injectAddEmotionDialog(clz); }


  public static final class Builder {
    private ParentComponent parent;
    private Builder() {
    }

    public Builder setParent(ParentComponent parent) {
      this.parent = Preconditions.checkNotNull(parent);
      return this;
    }

    public AddEmotionDialogInjector build() {
      // Fails at build time when setParent was never called.
      if (parent == null) {
        throw new IllegalStateException(ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAddEmotionDialogInjector(this);
    }
  }
}
