package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.di.module.GroupFragmentFactory;
import com.ralrelio.zhizhi.di.module.GroupModule;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.MainActivityFieldSetters;
import com.ralrelio.zhizhi.main.base.PresenterBinder;
import com.ralrelio.zhizhi.main.chat.AddEmotionActivity;
import com.ralrelio.zhizhi.main.chat.AddEmotionActivityInjector;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivityInjector;
import com.ralrelio.zhizhi.main.chat.EmotionPresenter;
import com.ralrelio.zhizhi.main.chat.EmotionShopActivity;
import com.ralrelio.zhizhi.main.chat.EmotionShopActivityInjector;
import com.ralrelio.zhizhi.main.chat.MyEmotionsActivity;
import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;
import com.ralrelio.zhizhi.main.chat.spaceTime.ParallelMessageActivity;
import com.ralrelio.zhizhi.main.chat.spaceTime.ParallelMessageInjector;
import com.ralrelio.zhizhi.main.friend.FriendApplyActivity;
import com.ralrelio.zhizhi.main.friend.FriendPresenter;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivityInjector;
import com.ralrelio.zhizhi.main.group.AddFriendIntoGroupActivity;
import com.ralrelio.zhizhi.main.group.AddFriendIntoGroupActivityInjector;
import com.ralrelio.zhizhi.main.group.CreateGroupFragment;
import com.ralrelio.zhizhi.main.group.GroupDetailActivity;
import com.ralrelio.zhizhi.main.group.GroupDetailActivityInjector;
import com.ralrelio.zhizhi.main.group.MessageInviteActivity;
import com.ralrelio.zhizhi.main.group.MessageInviteActivityInjector;
import com.ralrelio.zhizhi.main.login.ChangeGenderActivity;
import com.ralrelio.zhizhi.main.login.ChangeGenderInjector;
import com.ralrelio.zhizhi.main.login.ComplementedUserInfoActivity;
import com.ralrelio.zhizhi.main.login.GroupPresenter;
import com.ralrelio.zhizhi.main.login.LoginActivity;
import com.ralrelio.zhizhi.main.login.LoginByPasswordActivity;
import com.ralrelio.zhizhi.main.login.LoginByPasswordPresenter;
import com.ralrelio.zhizhi.main.login.LoginByPasswordPresenter_Factory;
import com.ralrelio.zhizhi.main.login.invite.InviteCodeActivity;
import com.ralrelio.zhizhi.main.login.invite.InviteCodeActivityInjector;
import com.ralrelio.zhizhi.main.login.LoginByCaptchaPresenter;
import com.ralrelio.zhizhi.main.login.LoginByCaptchaPresenter_Factory;
import com.ralrelio.zhizhi.main.login.SignUpPresenter;
import com.ralrelio.zhizhi.main.setting.SettingActivity;
import com.ralrelio.zhizhi.main.setting.SettingActivityInjector;
import com.ralrelio.zhizhi.main.user.MineActivity;
import com.ralrelio.zhizhi.main.user.MineActivityInjector;
import com.ralrelio.zhizhi.main.user.ReportActivity;
import com.ralrelio.zhizhi.main.user.ReportActivityInjector;
import com.ralrelio.zhizhi.main.user.UserActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds activity dependencies from a ParentComponent. Apart from the CreateGroupFragment, every
 * object handed to an activity is created fresh on each inject call. The ApiService is asked from
 * the parent each time it is needed.
 */
public final class DaggerActivityInjector implements ActivityInjector {
  /**
   * Wrapped in DoubleCheck, so every AddFriendIntoGroupActivity injected through this object
   * receives the same CreateGroupFragment.
   */
  private Provider<CreateGroupFragment> createGroupFragmentProvider;
  private ParentComponent parent;

  private DaggerActivityInjector(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * These set the instance's fields and return the same object, so they can wrap a factory call.
   */
  private com.ralrelio.zhizhi.main.chat.EmotionPresenter injectEmotionPresenter(com.ralrelio.zhizhi.main.chat.EmotionPresenter instance) {
    // If the parent returns null, Preconditions throws NullPointerException with this message. The
    // same check guards every use of parent.apiService() below.
    com.ralrelio.zhizhi.main.chat.EmotionPresenter_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private com.ralrelio.zhizhi.main.login.SignUpPresenter injectSignUpPresenter(com.ralrelio.zhizhi.main.login.SignUpPresenter instance) {
    com.ralrelio.zhizhi.main.login.SignUpPresenter_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private com.ralrelio.zhizhi.main.login.LoginByPasswordPresenter injectLoginByPasswordPresenter(com.ralrelio.zhizhi.main.login.LoginByPasswordPresenter instance) {
    com.ralrelio.zhizhi.main.login.LoginByPasswordPresenter_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private com.ralrelio.zhizhi.main.login.LoginByCaptchaPresenter injectLoginByCaptchaPresenter(com.ralrelio.zhizhi.main.login.LoginByCaptchaPresenter instance) {
    com.ralrelio.zhizhi.main.login.LoginByCaptchaPresenter_MembersInjector.injectApiService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The sharer receives a new ScreenshotObserver here, separate from the one already passed to its
   * factory.
   */
  private com.ralrelio.zhizhi.utils.share.ScreenshotSharer injectScreenshotSharer(com.ralrelio.zhizhi.utils.share.ScreenshotSharer instance) {
    com.ralrelio.zhizhi.utils.share.ScreenshotSharer_MembersInjector.injectScreenshotObserver(instance, new ScreenshotObserver());
    return instance;
  }

  /**
   * The parent must be stored before any inject call, because almost every method reads it.
   */
  private void initialize(Builder builder) {
    this.parent = builder.parent;

    // builder.module is never null here, since Builder.build fills in a default.
    this.createGroupFragmentProvider = DoubleCheck.provider(GroupFragmentFactory.create(builder.module));
  }


  /**
   * Each call builds new ContactUploader, ContactSyncHandler and ScreenshotSharer objects, so no
   * two activities share them.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivityFieldSetters.setApiService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    MainActivityFieldSetters.setContactUploader(instance, provideContactUploader());
    MainActivityFieldSetters.setContactSyncHandler(instance, provideContactSyncHandler());
    MainActivityFieldSetters.setScreenshotSharer(instance, provideScreenshotSharer());
    return instance;
  }


  private AddEmotionActivity injectAddEmotionActivity(AddEmotionActivity instance) {
    AddEmotionActivityInjector.injectRepository(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ChatActivity injectChatActivity(ChatActivity instance) {
    ChatActivityInjector.injectScreenshotSharer(instance, provideScreenshotSharer());
    ChatActivityInjector.injectRepository(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }


  private EmotionShopActivity injectEmotionShopActivity(EmotionShopActivity instance) {
    // The presenter is bound with its repository already set by injectEmotionPresenter.
    com.ralrelio.zhizhi.utils.shPullDown.PresenterBinder.bindPresenter(instance, provideEmotionPresenter());
    EmotionShopActivityInjector.injectRepository(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ParallelMessageActivity injectParallelMessageActivity(ParallelMessageActivity instance) {
    ParallelMessageInjector.injectChatService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FriendApplyActivity injectFriendApplyActivity(FriendApplyActivity instance) {
    // FriendPresenter is bound as constructed, with no fields injected.
    com.ralrelio.zhizhi.utils.shPullDown.PresenterBinder.bindPresenter(instance, new FriendPresenter());
    return instance;
  }

  private AddFriendAndCreateGroupActivity injectAddFriendAndCreateGroupActivity(AddFriendAndCreateGroupActivity instance) {
    AddFriendAndCreateGroupActivityInjector.inject(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AddFriendIntoGroupActivity injectAddFriendIntoGroupActivity(AddFriendIntoGroupActivity instance) {
    // Returns the same fragment on every call for this injector instance.
    AddFriendIntoGroupActivityInjector.inject(instance, createGroupFragmentProvider.get());
    return instance;
  }

  private GroupDetailActivity injectGroupDetailActivity(GroupDetailActivity instance) {
    com.ralrelio.zhizhi.main.base.PresenterBinder.attachPresenter(instance, new GroupPresenter());
    GroupDetailActivityInjector.inject(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private MessageInviteActivity injectMessageInviteActivity(MessageInviteActivity instance) {
    MessageInviteActivityInjector.inject(instance, provideContactUploader());
    return instance;
  }

  private ChangeGenderActivity injectChangeGenderActivity(ChangeGenderActivity instance) {
    ChangeGenderInjector.injectApi(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ComplementedUserInfoActivity injectComplementedUserInfoActivity(ComplementedUserInfoActivity instance) {
    PresenterBinder.attachPresenter(instance, provideSignUpPresenter());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    PresenterBinder.attachPresenter(instance, provideLoginByCaptchaPresenter());
    return instance;
  }

  private LoginByPasswordActivity injectLoginByPasswordActivity(LoginByPasswordActivity instance) {
    PresenterBinder.attachPresenter(instance, provideLoginByPasswordPresenter());
    return instance;
  }

  private InviteCodeActivity injectInviteCodeActivity(InviteCodeActivity instance) {
    InviteCodeActivityInjector.setPresenter(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SettingActivity injectSettingActivity(SettingActivity instance) {
    SettingActivityInjector.injectApiService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private MineActivity injectMineActivity(MineActivity instance) {
    MineActivityInjector.injectComponent(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ReportActivity injectReportActivity(ReportActivity instance) {
    ReportActivityInjector.injectComponent(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * New instance per call, so MainActivity and MessageInviteActivity never share an uploader.
   */
  private com.ralrelio.zhizhi.utils.contacts.ContactUploader provideContactUploader() {
    return new com.ralrelio.zhizhi.utils.contacts.ContactUploader(Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
  }

  private com.ralrelio.zhizhi.utils.contacts.ContactSyncHandler provideContactSyncHandler() {
    return new com.ralrelio.zhizhi.utils.contacts.ContactSyncHandler(Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * New sharer per call, so MainActivity and ChatActivity each hold their own.
   */
  private com.ralrelio.zhizhi.utils.share.ScreenshotSharer provideScreenshotSharer() {
    return injectScreenshotSharer(com.ralrelio.zhizhi.utils.share.ScreenshotSharer_Factory.newInstance(
        new ScreenshotObserver()));
  }

  /**
   * The ApiService reaches the presenter twice, once through the factory and once as a field set
   * by injectLoginByCaptchaPresenter.
   */
  private LoginByCaptchaPresenter provideLoginByCaptchaPresenter() {
    return injectLoginByCaptchaPresenter(LoginByCaptchaPresenter_Factory.create(Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method")));
  }

  private LoginByPasswordPresenter provideLoginByPasswordPresenter() {
    return injectLoginByPasswordPresenter(LoginByPasswordPresenter_Factory.create(Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method")));
  }

  private SignUpPresenter provideSignUpPresenter() {
    return injectSignUpPresenter(com.ralrelio.zhizhi.main.login.SignUpPresenter_Factory.create(Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method")));
  }

  private EmotionPresenter provideEmotionPresenter() {
    return injectEmotionPresenter(com.ralrelio.zhizhi.main.chat.EmotionPresenter_Factory.newInstance(Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method")));
  }

  @Override
  public void inject(MainActivity clz) { injectMainActivity(clz); }

  @Override
  public void inject(AddEmotionActivity clz) { injectAddEmotionActivity(clz); }

  @Override
  public void inject(ChatActivity clz) { injectChatActivity(clz); }

  @Override
  public void inject(EmotionShopActivity clz) { injectEmotionShopActivity(clz); }

  /**
   * Sets nothing, so calling it has no effect.
   */
  @Override
  public void inject(MyEmotionsActivity clz) { }

  @Override
  public void inject(ParallelMessageActivity clz) { injectParallelMessageActivity(clz); }

  @Override
  public void inject(FriendApplyActivity clz) {injectFriendApplyActivity(clz); }

  @Override
  public void inject(AddFriendAndCreateGroupActivity clz) { injectAddFriendAndCreateGroupActivity(clz); }

  @Override
  public void inject(AddFriendIntoGroupActivity clz) { injectAddFriendIntoGroupActivity(clz); }

  @Override
  public void inject(GroupDetailActivity clz) { injectGroupDetailActivity(clz); }

  @Override
  public void inject(MessageInviteActivity clz) { injectMessageInviteActivity(clz); }

  @Override
  public void inject(ChangeGenderActivity clz) { injectChangeGenderActivity(clz); };

  @Override
  public void inject(ComplementedUserInfoActivity clz) { injectComplementedUserInfoActivity(clz); }

  @Override
  public void inject(LoginActivity clz) { injectLoginActivity(clz); }

  @Override
  public void inject(LoginByPasswordActivity clz) { injectLoginByPasswordActivity(clz); }

  @Override
  public void inject(InviteCodeActivity clz) { injectInviteCodeActivity(clz); }

  @Override
  public void inject(SettingActivity clz) { injectSettingActivity(clz); }

  @Override
  public void inject(MineActivity clz) { injectMineActivity(clz); }

  @Override
  public void inject(ReportActivity clz) { injectReportActivity(clz); }

  /**
   * Sets nothing, so calling it has no effect.
   */
  @Override
  public void inject(UserActivity clz) { }


  /**
   * setParent must be called before build. There is no way to supply a GroupModule.
   */
  public static final class Builder {
    private GroupModule module;
    private ParentComponent parent;
    private Builder() {
    }

    public ActivityInjector build() {
      // With no module setter, this branch always runs, and every injector gets its own
      // GroupModule and its own CreateGroupFragment.
      if (module == null) {

        this.module = new GroupModule();

      }
      // A missing parent fails here with IllegalStateException, rather than with a
      // NullPointerException at the first inject call.
      if (parent == null) {
        throw new IllegalStateException(ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityInjector(this);
    }

    public Builder setParent(ParentComponent parent) {
      // Null is rejected at once with NullPointerException, not deferred to build.
      this.parent = Preconditions.checkNotNull(parent);
      return this;
    }
  }
}
