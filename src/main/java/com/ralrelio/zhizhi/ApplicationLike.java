/*
 * Sets up the app's processes and reacts to login, logout and kick-off. Every process gets the app
 * context, MMKV and the patch host. Only the process whose name equals the package name goes on:
 * screen adaptation, environment, Realm, xUtils, API config, sharing, push, the message resend
 * timer, lifecycle callbacks and EventBus, then a server config request, and an IM connect if a
 * user is already stored. Login, logout and kick-off events come in through EventBus on the main
 * thread. Logout and kick-off both disconnect IM, clear the user and reopen StartActivity in a
 * fresh task. The lifecycle callbacks keep a list of live activities for finishOtherActivity and a
 * count of started ones, which shows when the app comes back to the foreground.
 */
package com.ralrelio.zhizhi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.MessageSender;
import com.ralrelio.zhizhi.main.login.StartActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.base.ZZInitModel;
import com.ralrelio.zhizhi.model.event.CloseUserPageGuideEvent;
import com.ralrelio.zhizhi.model.event.InviteCodeRestNumUpdateEvent;
import com.ralrelio.zhizhi.model.event.LoginEvent;
import com.ralrelio.zhizhi.model.event.LogoutEvent;
import com.ralrelio.zhizhi.model.event.im.KickOffEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.PushHelper;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;
import com.ralrelio.zhizhi.utils.autosize.AutoSizeStrategy;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.chat.EmotionSyncManager;
import com.ralrelio.zhizhi.utils.chat.OutsideInviteManager;
import com.ralrelio.zhizhi.utils.environment.EnvironmentConfig;
import com.ralrelio.zhizhi.utils.share.ShareManager;
import com.ralrelio.zhizhi.utils.update.UpdateChecker;
import com.ralrelio.zhizhi.widget.tinker.PatchManager;
import com.ralrelio.zhizhi.widget.tinker.log.TinkerLogger;
import com.ralrelio.zhizhi.widget.tinker.reporter.TinkerLoadReporter;
import com.ralrelio.zhizhi.widget.tinker.reporter.TinkerPatchReporter;
import com.tencent.mmkv.MMKV;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import me.jessyan.autosize.AutoSizeConfig;

/**
 * 应用入口：进程启动时完成环境、数据库、依赖注入、推送、分享和 IM 的初始化，
 * 并处理登录、退出和被踢下线。
 */
public class ApplicationLike extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set at the very start of onCreate, before the process check, so it is non-null in every
     * process of the app once onCreate has run.
     */
    private static Context appContext;

    /**
     * 主动离开应用（如打开系统相机）前置为 true，回到前台时不再检查剪贴板邀请。
     */
    public static boolean isAppHidden;

    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed, in creation order. It
     * is only touched on the main thread, and stays empty outside the main process, where the
     * callbacks are never registered.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Counts the activities between onStart and onStop; a step from 0 to 1 means the app has come
     * back to the foreground. Example: A starts (0 to 1, check runs), B starts (1 to 2), A stops
     * (2 to 1), B stops (1 to 0, background).
     */
    private int startedCount;

    /**
     * Null until onCreate has run in the calling process.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 关闭除 hashCode 对应实例以外的同类页面，只保留一个。
     */
    public static void finishOtherActivity(final int hashCode) {
        // Posted to the main looper, so the list is read on the thread that changes it, whatever
        // thread calls this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The first pass finds the class of the activity whose hashCode matches. If none
                // matches, keep stays null, no activity's class equals null, and nothing is
                // finished.
                Class<?> keep = null;
                for (Activity activity : activities) {
                    if (activity.hashCode() == hashCode) {
                        keep = activity.getClass();
                    }
                }
                // The second pass walks a copy of the list and finishes every other instance of
                // that class. For example, with three pages of one class open, the two whose
                // hashCode differs are closed.
                for (Activity activity : new ArrayList<>(activities)) {
                    if (activity.getClass() == keep && activity.hashCode() != hashCode) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // MMKV is initialized before the process check, so it is ready in every process.
        MMKV.initialize(this);
        // 补丁宿主在每个进程都要装上：补丁在 :patch 进程合成，由这里的上报器记录；
        // 本应用不经 TinkerApplication 启动，启动时没有加载补丁
        Intent tinkerLoadResult = new Intent();
        ShareIntentUtil.setIntentReturnCode(tinkerLoadResult, ShareConstants.ERROR_LOAD_DISABLE);
        // The log implementation is set before install, so messages logged during install already
        // go through TinkerLogger.
        TinkerInstaller.setLogIml(new TinkerLogger());
        TinkerInstaller.install(new DefaultApplicationLike(this, ShareConstants.TINKER_ENABLE_ALL, false,
                        SystemClock.elapsedRealtime(), System.currentTimeMillis(), tinkerLoadResult),
                new TinkerLoadReporter(this), new TinkerPatchReporter(this), new DefaultPatchListener(this),
                DefaultTinkerResultService.class, new UpgradePatch());
        // Any process other than the main one stops here, so the initialization, EventBus
        // subscriptions and lifecycle callbacks below exist only in the main process.
        if (!getPackageName().equals(AppUtils.getProcessName(this))) {
            // IM 服务所在的进程只需要上下文
            return;
        }
        AdaptHelper.init(this);
        AutoSizeConfig.getInstance().setAutoAdaptStrategy(new AutoSizeStrategy());
        // The environment is chosen before the API config is built and before the first request is
        // made.
        EnvironmentConfig.useDefaultEnvironment(this);
        Realm.init(this);
        x.Ext.init(this);
        ApiClients.initApiConfig();
        ShareManager.getInstance().init(this);
        PushHelper.getInstance().initPush(this);
        MessageSender.getInstance().startResendTimer();
        // OutsideInviteManager is registered before this class, so its callback runs first for
        // each lifecycle event.
        registerActivityLifecycleCallbacks(OutsideInviteManager.getInstance());
        registerActivityLifecycleCallbacks(this);
        // Registered before requestInit and before the direct onLogin call below.
        EventBus.getDefault().register(this);
        PatchManager.getInstance().checkVersionChange(this);
        // Runs on every main-process start, logged in or not. The parts of the answer that depend
        // on the uid are stored only if a user is present when the answer arrives.
        requestInit();
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            // Called directly with a null event, which onLogin never reads, so IM connects for a
            // user already stored without waiting for a LoginEvent.
            onLogin(null);
        }
    }

    /**
     * 启动时取服务器配置：时间差、版本更新、补丁、邀请匹配规则、好友上限、平行消息时段和建群人数
     */
    private void requestInit() {
        // No loading indicator or error toast is shown. Only the success listener stores anything,
        // so after a failure the values from an earlier start stay in place.
        HttpClient.getInstance().create(ApiService.class).zzInit(new HashMap<String, String>())
                .setShowLoading(false)
                .setShowErrorToast(false)
                .setSuccessListener(new ApiRequest.SuccessListener<ZZInitModel>() {
                    @Override
                    public void onSuccess(ZZInitModel model) {
                        // ApplicationLike.this is needed because, inside the listener, this refers
                        // to the listener object.
                        Context context = ApplicationLike.this;
                        // Stores the offset in seconds between server and device. Example: server
                        // 1000 s and local 995000 ms give 1000 - 995 = 5.
                        TimeUtils.setTimeDiff(model.getServerTimestamp() - System.currentTimeMillis() / 1000);
                        UpdateChecker.saveUpdateInfo(context, model.getAppVersionInfo());
                        if (model.getAppVersionInfo() != null) {
                            PreferenceUtil.put(context, "PreferenceDownloadUrl", model.getAppVersionInfo().getUrl());
                        }
                        // Each value is written as received, overwriting the one stored by the
                        // previous start.
                        PreferenceUtil.put(context, "PreferenceInviteFriendText", model.getInviteFriendText());
                        PreferenceUtil.put(context, "PreferenceMatchZzId", model.getZzIdMatch());
                        PreferenceUtil.put(context, "PreferenceMatchZzGroup", model.getZzGroupMatch());
                        PreferenceUtil.put(context, "PreferenceMaxFriendCount", model.getFriendLimit());
                        if (model.getParallelActivity() != null) {
                            PreferenceUtil.put(context, "parallelBeginTime", model.getParallelActivity().getBegin());
                            PreferenceUtil.put(context, "parallelEndTime", model.getParallelActivity().getEnd());
                        }
                        // The group limits are held in ChatMessageHelper in memory rather than in
                        // preferences, so each start sets them again from this answer.
                        ChatMessageHelper.setNoticeThreshold(model.getGroupLimit());
                        ChatMessageHelper.setRetryCount(model.getGroupMinLimit());
                        if (UserInfoManager.getInstance().getUserInfo() != null) {
                            long uid = UserInfoManager.getInstance().getCurrentUid();
                            // The key is per user, so for uid 42 it is userCodeRestNum42, and each
                            // account on the device keeps its own count.
                            PreferenceUtil.put(context, "userCodeRestNum" + uid, model.getUserCodeRestNum());
                            EventBus.getDefault().post(new InviteCodeRestNumUpdateEvent(model.getUserCodeRestNum()));
                            // This only ever sets the flag to true; a later false answer leaves an
                            // earlier true in place.
                            if (model.isCloseGuide()) {
                                PreferenceUtil.put(context, "closeGuideUserPage" + uid, true);
                                EventBus.getDefault().post(new CloseUserPageGuideEvent());
                            }
                        }
                        try {
                            // The patch is matched to the installed versionName. If the package
                            // lookup throws, the download is skipped and only the stack trace is
                            // printed.
                            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            PatchManager.getInstance().downloadPatch(context, model.getPatch(), versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
    }

    /**
     * 登录（或已登录启动）后连接 IM 并同步表情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Returns early when no user is stored, so a LoginEvent that arrives before the user is
        // saved does nothing.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String uid = String.valueOf(UserInfoManager.getInstance().getCurrentUid());
        Logger2.info("login uid " + uid);
        // init comes before connect, and both take the current uid as a string. The outcome of
        // connect is only logged; nothing here retries it.
        ImManager.getInstance().init(this, uid);
        ImManager.getInstance().connect(uid, new MessageCallbacks.ConnectCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger2.info("connect failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onSuccess() {
                Logger2.info("connected");
            }
        });
        // Emotion sync starts at once, without waiting for the connect callback.
        EmotionSyncManager.getInstance().startSync(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // 先告诉服务器退出，这台设备不再收这个用户的推送；请求发出时用户已清除，uid 先放进参数
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserInfoManager.getInstance().getCurrentUid()));
        HttpClient.getInstance().create(ApiService.class).logout(map)
                .setShowLoading(false)
                .setShowErrorToast(false)
                .execute();
        // IM is disconnected before the stored user is cleared, and the environment is switched
        // after clearing but before StartActivity opens.
        ImManager.getInstance().disconnect();
        UserInfoManager.getInstance().clearUserInfo();
        // A negative env keeps the current environment; 0 or more switches to it.
        if (event.env >= 0) {
            EnvironmentConfig.switchEnvironment(this, event.env);
        }
        backToStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOff(KickOffEvent event) {
        // 服务器已关闭连接：断开后连接管理回到未连接状态，下次登录才能重新连上
        ImManager.getInstance().disconnect();
        // Unlike logout, no logout request is sent and the environment stays as it is.
        UserInfoManager.getInstance().clearUserInfo();
        backToStart();
    }

    private void backToStart() {
        Intent intent = new Intent(this, StartActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // removes the task's existing activities, leaving StartActivity alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment runs on every start, but the check runs only on the step from 0 to 1
        // and only while a user is stored.
        if (startedCount++ == 0 && UserInfoManager.getInstance().getUserInfo() != null) {
            // 回到前台：不是主动离开的才检查剪贴板中的邀请
            if (!isAppHidden) {
                OutsideInviteManager.getInstance().handleClipboardOnEntry();
            }
            // Cleared on each logged-in return to the foreground, so setting the flag skips at
            // most one clipboard check.
            isAppHidden = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented on every stop, balancing each start, so the count returns to 0 when no
        // activity is visible.
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the activity so the list never holds a destroyed page for finishOtherActivity.
        activities.remove(activity);
    }
}
