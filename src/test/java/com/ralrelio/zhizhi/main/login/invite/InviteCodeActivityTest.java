/*
 * Signs up a new phone number with an invite code. The flow goes from LoginActivity's captcha,
 * through InviteCodeActivity, ComplementedUserInfoActivity and ChangeGenderActivity, to
 * MainActivity. The next helper waits for each screen to start the following one, checks its class
 * and builds it from the real intent, so each step runs as a user would reach it. An unknown
 * invite code must show the server's error and stay put. At the end the server's user record and
 * the app's saved user info are compared against what was entered.
 */
package com.ralrelio.zhizhi.main.login.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.login.ChangeGenderActivity;
import com.ralrelio.zhizhi.main.login.ComplementedUserInfoActivity;
import com.ralrelio.zhizhi.main.login.LoginActivity;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.widget.text.VerificationCodeInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    /** Waits for the screen to open the next one and builds it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns null while no toast has been shown; otherwise reads the text from the toast's custom
     * R.id.tv_toast view.
     */
    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void newPhoneSignsUpWithInviteCode() {
        HttpStandIn http = Host.start();
        StandInState.User inviter = http.addUser("13800000003", "secret", "Cat");
        String phone = "13800000009";

        // a new phone gets a captcha; the right one opens the invite-code step
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_captcha).performClick();
        VerificationCodeInput captcha = login.findViewById(R.id.vci_code);
        Host.await(() -> captcha.getVisibility() == View.VISIBLE);
        // Entering the captcha the server issued is enough to move on; no confirm button is
        // pressed.
        captcha.setText(http.captcha(phone));
        InviteCodeActivity invite = next(login, InviteCodeActivity.class);

        // an unknown invite code shows the server's error and stays on the step
        invite.verInput.setText(inviter.inviteCode.equals("0000") ? "1111" : "0000");
        Host.await(() -> "邀请码不存在".equals(toastText()));
        assertEquals("填写邀请码", invite.tvTitle.getText().toString());
        assertNull(shadowOf(invite).getNextStartedActivity());

        // the inviter's code leads on to nickname and avatar, then gender, then home
        invite.verInput.clearAll(true);
        invite.verInput.setText(inviter.inviteCode);
        ComplementedUserInfoActivity profile = next(invite, ComplementedUserInfoActivity.class);
        ((EditText) profile.findViewById(R.id.et_name)).setText("Dan");
        profile.findViewById(R.id.btn_sure).performClick();
        ChangeGenderActivity gender = next(profile, ChangeGenderActivity.class);
        gender.findViewById(R.id.btn_girl).performClick();
        next(gender, MainActivity.class);

        StandInState.User user = http.user(phone);
        assertEquals("Dan", user.nickname);
        // Tapping btn_girl is expected to store gender 0, both on the server and in the saved user
        // info.
        assertEquals(0, user.gender);
        assertEquals(inviter.inviteCode, user.signUpInviteCode);
        // Using the code is expected to leave the inviter with 4 remaining uses.
        assertEquals(4, inviter.codeRestNum);
        assertEquals(user.uid, UserInfoManager.getInstance().getCurrentUid());
        assertEquals(0, UserInfoManager.getInstance().getUserInfo().getGender());
    }
}
