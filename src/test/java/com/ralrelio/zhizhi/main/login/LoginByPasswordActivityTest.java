/*
 * Logs in with phone and password, and also checks what the Application stores from its start-up
 * request. The @BeforeClass method starts HttpStandIn before the Application exists, so the
 * login/zzInit reply carries a server timestamp one hour ahead and a friend limit of 500. The test
 * checks that the friend limit and the time offset land in PreferenceUtil. It then opens
 * LoginByPasswordActivity from LoginActivity, expects a wrong password to fail with the server's
 * toast, and expects the right one to open MainActivity, save the uid and invite code, and bring
 * the IM connection up.
 */
package com.ralrelio.zhizhi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordActivityTest {

    /** Up before the Application starts, so its login/zzInit request gets these values. */
    @BeforeClass
    public static void serverFirst() {
        HttpStandIn http = HttpStandIn.start();
        // The timestamp is in seconds and 3600 seconds ahead, so the stored time difference should
        // come out near 3600.
        http.setInitValue("server_timestamp", System.currentTimeMillis() / 1000 + 3600);
        http.setInitValue("friend_limit", 500);
    }

    @Test
    public void passwordLogIn() {
        HttpStandIn http = Host.start();
        long uid = http.addUser("13800000002", "secret", "Ben").uid;

        // the start-up reply lands in the preferences the app reads
        Host.await(() -> PreferenceUtil.get(RuntimeEnvironment.getApplication(), "PreferenceMaxFriendCount", 2000) == 500);
        long diff = PreferenceUtil.get(RuntimeEnvironment.getApplication(), "PreferenceTimeDiff", 0L);
        // A 60-second tolerance allows for the time that passes between setting the value and the
        // app computing the offset.
        assertTrue("time offset " + diff, Math.abs(diff - 3600) < 60);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_password_login).performClick();
        // The password screen is built from the intent that LoginActivity started, as a user's tap
        // would produce it.
        Intent open = shadowOf(login).getNextStartedActivity();
        LoginByPasswordActivity activity = Robolectric.buildActivity(LoginByPasswordActivity.class, open).setup().get();

        // a wrong password shows the server's error and logs nobody in
        activity.etPhone.setText("13800000002");
        activity.etPassword.setText("wrong");
        activity.btnSure.performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("手机号或密码错误", toast.getText().toString());
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the right one logs in, opens home and brings up the IM link
        activity.etPassword.setText("secret");
        activity.btnSure.performClick();
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, UserInfoManager.getInstance().getCurrentUid());
        // The invite code is stored under a key suffixed with the uid.
        assertEquals(http.user("13800000002").inviteCode, PreferenceUtil.get(activity, "inviteCode" + uid, ""));
        // Connect state 0 is what this test takes as the IM link being up after login.
        Host.await(() -> ImManager.getInstance().getConnectState() == 0);
    }
}
