/*
 * Logs in by captcha on LoginActivity, with the SMS inbox modelled as a content provider. The test
 * requests a captcha for a known phone and types a wrong code, which must show the error and leave
 * nobody logged in. It then grants the app's requested permissions, registers SmsInbox under the
 * "sms" authority, and inserts an SMS whose body holds the right code. The app is expected to read
 * that SMS, fill in the code, log in and open MainActivity.
 */
package com.ralrelio.zhizhi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.ralrelio.zhizhi.DeviceStore;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The device's SMS store: the inbox; reading it needs READ_SMS, as on Android. */
    public static class SmsInbox extends DeviceStore {
        /**
         * Static, so every instance of the provider serves the same rows.
         */
        private static final List<ContentValues> messages = new ArrayList<>();

        @Override
        protected List<ContentValues> rows() {
            return messages;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Without READ_SMS the query throws; the app can only read the inbox after the test
            // grants what the app requested.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("reading SMS needs " + Manifest.permission.READ_SMS);
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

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
        // The code input only becomes visible once the send succeeds, and only then does the
        // server hold a captcha for the phone.
        Host.await(() -> activity.vciCode.getVisibility() == View.VISIBLE);
        return http.captcha(phone);
    }

    @Test
    public void captchaLogIn() throws Exception {
        http.addUser("13800000001", "secret", "Amy");
        String captcha = requestCaptcha("13800000001");

        // a wrong captcha shows the error and logs nobody in
        activity.vciCode.setText(captcha.equals("0000") ? "1111" : "0000");
        Host.await(() -> activity.tvError.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_captcha_error), activity.tvError.getText().toString());
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the SMS with the right one arrives: read from the inbox (granted as the app asks), it is filled in, logs in and opens home
        Host.grantRequestedPermissions();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        ContentValues sms = new ContentValues();
        sms.put("address", "106900000000");
        // The captcha is embedded inside the message text, so the app has to pull it out of the
        // body.
        sms.put("body", "【只只】您的验证码是" + captcha + "，5分钟内有效");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Amy", UserInfoManager.getInstance().getUserInfo().getNickName());
    }
}
