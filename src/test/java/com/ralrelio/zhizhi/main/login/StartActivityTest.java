/*
 * Checks StartActivity's routing on saved user info: with none it opens LoginActivity, with a user
 * whose gender is GENDER_NONE it opens ChangeGenderActivity, and with GENDER_GIRL it opens
 * MainActivity. A fresh StartActivity is built for each case.
 */
package com.ralrelio.zhizhi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Builds a new StartActivity, takes the screen it started, and requires that it finishes
     * itself so it does not stay in the back stack.
     */
    private static String screenAfterStart() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void startRoutesBySavedUser() {
        UserInfoManager.getInstance().clearUserInfo();
        assertEquals(LoginActivity.class.getName(), screenAfterStart());

        // Only the gender argument differs between this case and the next, so it alone decides the
        // route.
        UserInfoManager.getInstance().saveUserInfo(new UserInfo("a", "", "", UserInfo.GENDER_NONE));
        assertEquals(ChangeGenderActivity.class.getName(), screenAfterStart());

        UserInfoManager.getInstance().saveUserInfo(new UserInfo("a", "", "", UserInfo.GENDER_GIRL));
        assertEquals(MainActivity.class.getName(), screenAfterStart());
    }
}
