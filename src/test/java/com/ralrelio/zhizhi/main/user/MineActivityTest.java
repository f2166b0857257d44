/*
 * Exercises MineActivity, the page UserNavigator opens for one's own uid, against HttpStandIn and
 * ImStandIn. After Amy logs in and befriends Bob, the test checks her name and a friend count of
 * 1. It then changes the cover by answering the picture picker's result with a three-byte file,
 * and waits until the server and the local user info agree on the new cover. Finally it opens and
 * closes the birthday panel, opens the friend list, and finishes through the close button,
 * resetting ClickThrottle before each throttled click.
 */
package com.ralrelio.zhizhi.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.friend.FriendListActivity;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.http.HttpStandIn;
import standin.http.StandInState;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Test
    public void ownPageShowsProfileAndChangesCover() throws IOException {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000022", "secret", "Bob").uid;
        long amy = Host.login("13900000021", "Amy");
        StandInState.User me = http.user("13900000021");
        ImStandIn.start().befriend(amy, bob);
        // Waits until ImManager has synced the friendship, so the friend count reads 1 when the
        // page is built.
        Host.await(() -> ImManager.getInstance().getFriendCount() == 1);

        // one's own uid leads to this page, not to another user's
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Launching from a blank Activity lets the test read which screen UserNavigator picked for
        // Amy's own uid.
        UserNavigator.navigateToUser(from, amy);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
        assertEquals("Amy", ((TextView) activity.findViewById(R.id.tv_nickname).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_friend_num)).getText().toString());

        // a long press on the cover picks a picture; it is uploaded as the cover
        String oldCover = me.cover;
        File picture = new File(activity.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Three bytes, so the stored cover media is later expected to have length 3.
            out.write(new byte[]{9, 8, 7});
        }
        // Granted up front so the long press reaches the picker rather than stopping at a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        activity.findViewById(R.id.iv_cover).performLongClick();
        Host.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("changeBg", false));
        // The result copies the picker intent's extras and adds PHOTO_PATH_LIST holding a single
        // file uri.
        Intent result = new Intent(pick.intent);
        result.putStringArrayListExtra("PHOTO_PATH_LIST", new ArrayList<>(Arrays.asList(Uri.fromFile(picture).toString())));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Both conditions must hold: the server cover has changed, and the local user info holds
        // that same new value.
        Host.await(() -> !me.cover.equals(oldCover) && me.cover.equals(UserInfoManager.getInstance().getUserInfo().getCover()));
        assertEquals(3, http.media(me.cover).length);
        // The edit-cover hint is INVISIBLE once a custom cover is set.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_tip_edit_cover).getVisibility());

        // the birthday panel opens, and a double tap outside it closes it
        ClickThrottle.resetClickTime();
        activity.findViewById(R.id.view_birthday_clickable_region).performClick();
        // Advancing the looper one second lets the panel's opening animation and any delayed work
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View outside = activity.findViewById(R.id.view_bg);
        outside.performClick();
        // Two clicks in a row, because a double tap outside the panel is what closes it.
        outside.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the panel closed, rg_tab is no longer found in the activity.
        assertNull(activity.findViewById(R.id.rg_tab));

        // the friend count opens the friend list, without its add button; the close button leaves
        ClickThrottle.resetClickTime();
        activity.findViewById(R.id.view_friend_clickable_region).performClick();
        Intent friends = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendListActivity.class.getName(), friends.getComponent().getClassName());
        // The default of true means the assertion passes only when the extra is present and
        // explicitly false.
        assertFalse(friends.getBooleanExtra("extraShowAddFriendBtn", true));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_finish).performClick();
        assertTrue(activity.isFinishing());
    }
}
