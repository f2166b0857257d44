package com.ralrelio.zhizhi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HttpStandIn http;
    private LoginActivity activity;

    @Before
    public void setUp() {
        http = Host.start();
        UserInfoManager.getInstance().clearUserInfo();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String requestCaptcha(final String phone) {
        activity.etPhone.setText(phone);
        activity.findViewById(R.id.tv_send_captcha).performClick();
        Host.await(() -> activity.vciCode.getVisibility() == View.VISIBLE);
        return http.captcha(phone);
    }

    @Test
    public void captchaLogIn() {
        http.addUser("13800000001", "secret", "Amy");
        String captcha = requestCaptcha("13800000001");

        // a wrong captcha shows the error and logs nobody in
        activity.vciCode.setText(captcha.equals("0000") ? "1111" : "0000");
        Host.await(() -> activity.tvError.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_captcha_error), activity.tvError.getText().toString());
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the right one logs in and opens home
        activity.vciCode.setText(captcha);
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Amy", UserInfoManager.getInstance().getUserInfo().getNickName());
    }
}
