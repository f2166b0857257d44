/*
 * Checks each row of SettingActivity against the logged-in user and that user's HttpStandIn
 * record. Rows are found by their visible title through row, read through content and clicked
 * through tap. Each tap drains the main looper and resets ClickThrottle, so back-to-back taps are
 * not dropped and the resulting dialog, fragment or activity start is in place before the next
 * assertion.
 */
package com.ralrelio.zhizhi.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.WebActivity;
import com.ralrelio.zhizhi.main.friend.InviteFriendDialog;
import com.ralrelio.zhizhi.main.friend.MyCodeDialog;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Assigned in the test before row, content or tap is called; all three read their views from
     * it.
     */
    private SettingActivity activity;

    /**
     * Only bound children are searched, so a title that is scrolled out of view counts as missing
     * and raises an AssertionError.
     */
    private View row(String title) {
        RecyclerView list = activity.findViewById(R.id.rv_setting);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String content(String title) {
        return ((TextView) row(title).findViewById(R.id.tv_content)).getText().toString();
    }

    private void tap(String title) {
        // Idles first so earlier posted work, such as a list refresh after the previous tap,
        // finishes before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Without this reset, a tap that falls inside the throttle window of the previous tap
        // would be ignored.
        ClickThrottle.resetClickTime();
        row(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowAndAct() {
        HttpStandIn http = Host.start();
        Host.login("13900000031", "Amy");
        StandInState.User me = http.user("13900000031");
        // Built after login so the rows show Amy's phone number, gender and the app version.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("13900000031", content("手机号"));
        assertEquals("男", content("更换性别"));
        assertEquals("版本1.0.0.0", content("关于只只"));

        // gender: the dialog saves the other choice and the row follows
        tap("更换性别");
        View genderDialog = activity.getSupportFragmentManager().findFragmentByTag("changeGender").getView();
        genderDialog.findViewById(R.id.btn_girl).performClick();
        Host.await(() -> "女".equals(content("更换性别")));
        // 0 is the gender the server holds once btn_girl has been pressed.
        assertEquals(0, me.gender);

        // message details in notifications: each tap flips the user's setting
        tap("通知显示消息详情");
        Host.await(() -> !UserInfoManager.getInstance().getUserInfo().isPushContent());
        assertEquals(1, me.hidePushContent);
        tap("通知显示消息详情");
        Host.await(() -> UserInfoManager.getInstance().getUserInfo().isPushContent());
        assertEquals(0, me.hidePushContent);

        tap("我的只只码");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("myCode") instanceof MyCodeDialog);

        tap("意见反馈");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The feedback row opens WebActivity with this fixed survey url in the webUrl extra.
        assertEquals("http://www.app.example/act/question/survey?id=125", web.getStringExtra("webUrl"));

        tap("关于只只");
        assertEquals(AboutZZActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap("推荐给好友");
        // The latest dialog is cast straight to InviteFriendDialog, so the tap must be what showed
        // it last.
        InviteFriendDialog invite = (InviteFriendDialog) ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        assertEquals("Amy", ((TextView) invite.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
