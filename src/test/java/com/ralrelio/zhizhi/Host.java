package com.ralrelio.zhizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.ipc.IMService;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.model.event.LoginEvent;
import com.ralrelio.zhizhi.model.login.LoginModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.Md5Util;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/**
 * The host's part that Robolectric leaves undone, shared by the launcher and the tests: the stand-in
 * servers run, and the main looper is idled while background work finishes.
 */
public final class Host {

    private Host() {
    }

    public static HttpStandIn start() {
        // the device's id, which Android sets once per device and Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3d9b7f2468");
        HttpStandIn http = HttpStandIn.start();
        http.state().captchaInterval = 0;
        ImStandIn.start();
        bindImService();
        return http;
    }

    /** The user has granted every permission the manifest asks for. */
    public static void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Android binds IMService for ImManager; Robolectric needs to be handed the binder. */
    static void bindImService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, IMService.class);
        IBinder binder = Robolectric.buildService(IMService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
    }

    /**
     * Gives the HTTP stand-in a user with that phone and logs the app in as them through the app's
     * own login request, as LoginByPasswordPresenter does; then waits until the IM link is up and the
     * friend list is stored.
     */
    public static long login(String phone, String nickname) {
        HttpStandIn http = start();
        http.addUser(phone, "secret", nickname);
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", Md5Util.md5Hex("secret"));
        final LoginModel[] reply = new LoginModel[1];
        HttpClient.getInstance().create(ApiService.class).login(params)
                .setShowLoading(false)
                .setSuccessListener(model -> reply[0] = model)
                .execute();
        await(() -> reply[0] != null);
        UserInfoManager.getInstance().saveUserInfo(reply[0].getUserinfo());
        EventBus.getDefault().post(new LoginEvent());
        await(() -> ImManager.getInstance().getConnectState() == 0);
        // the app acts on friend notices only once the login's friend list is stored
        String syncKey = "FriendSyncKey" + UserInfoManager.getInstance().getCurrentUid();
        await(() -> !PreferenceUtil.get(RuntimeEnvironment.getApplication(), syncKey, "").isEmpty());
        return UserInfoManager.getInstance().getCurrentUid();
    }

    /** The friend is in the app's store, as the chat screen reads it. */
    public static boolean isFriend(long uid) {
        ZZFriend friend = ImManager.getInstance().getFriendWithStatus(String.valueOf(uid));
        return friend != null && friend.isFriend();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
