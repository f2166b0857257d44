/*
 * Drives two logout paths end to end under Robolectric: confirming the settings row titled 退出账号
 * through its dialog, and posting a LogoutEvent on the EventBus, which also switches the
 * environment. After each one, assertBackAtLogin checks three things: the app restarted
 * StartActivity, the saved user is cleared, and a fresh StartActivity forwards to LoginActivity.
 * The first path also checks ImStandIn and HttpStandIn: Amy's IM sessions close, the server marks
 * her logged out, and the device's uid binding drops to 0. The second path checks the stored
 * environment index and the request and IM endpoints that index selects.
 */
package com.ralrelio.zhizhi.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.login.LoginActivity;
import com.ralrelio.zhizhi.main.login.StartActivity;
import com.ralrelio.zhizhi.model.event.LogoutEvent;
import com.ralrelio.zhizhi.net.api.RequestParams;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /** The app went back to StartActivity, and StartActivity, with nobody saved, opens the login screen. */
    private static void assertBackAtLogin() {
        // Polls because the restart happens asynchronously. getNextStartedActivity removes each
        // intent as it reads it, so any activities started before StartActivity are consumed along
        // the way.
        Host.await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent != null && StartActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        assertNull(UserInfoManager.getInstance().getUserInfo());
        // A new StartActivity is built only after the user info is null, so its forward to
        // LoginActivity reflects the cleared state.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutAndSwitchEnvironment() throws Exception {
        ImStandIn im = ImStandIn.start();

        // "退出账号", confirmed: the IM link is closed and the login screen comes back
        long amy = Host.login("13800000011", "Amy");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.rv_setting);
        // The logout row is last. Scrolling to it and laying out at 1080x4000 lets RecyclerView
        // bind enough rows as children, since getChildAt only sees views that have been laid out.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // Clicks every child whose title matches. If none match, no confirm dialog is shown and
        // the button lookup on the next line fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("退出账号".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                row.performClick();
            }
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertBackAtLogin();
        // Amy's IM sessions must drain to empty, which proves the link was closed and not just
        // covered by the login screen.
        Host.await(() -> im.sessions(amy).isEmpty());
        // and the server is told: the session ends and the device is no longer bound to Amy
        HttpStandIn http = HttpStandIn.start();
        Host.await(() -> !http.user("13800000011").loggedIn);
        // 0 is the uid the server reports for an Android id that no user is bound to.
        assertEquals(0, http.state().uidForDevice(AppUtils.getAndroidId(RuntimeEnvironment.getApplication())));

        // the next log-in connects again; switching the environment logs out too, and points the
        // requests and the IM link elsewhere
        long cat = Host.login("13800000013", "Cat");
        Host.await(() -> !im.sessions(cat).isEmpty());
        // LogoutEvent(3) carries environment index 3. The asserts below check that 3 was stored
        // under NowEnvironment and that the referer, sign key and IM TCP url all switched to match
        // it.
        EventBus.getDefault().post(new LogoutEvent(3));
        assertBackAtLogin();
        assertEquals(3, (int) PreferenceUtil.get(RuntimeEnvironment.getApplication(), "NowEnvironment", 0));
        assertEquals("http://dev-b.example/", RequestParams.referer);
        assertEquals("DEV_SIGN_KEY", RequestParams.signKey);
        assertEquals("tcp://192.168.1.32:4322", ImManager.tcpHostInfo.url);
        // The latest toast's custom tv_toast view must show this exact text once environment 3 is
        // active.
        Host.await(() -> "我叫李四，请为我打call".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()));
    }
}
