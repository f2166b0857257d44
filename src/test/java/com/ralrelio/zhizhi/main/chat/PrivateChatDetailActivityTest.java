package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.group.AddFriendIntoGroupActivity;
import com.ralrelio.zhizhi.main.user.ReportActivity;
import com.ralrelio.zhizhi.main.user.UserActivity;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/** A private chat's detail page, opened from the chat, and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatDetailActivityTest {

    @Test
    public void openDetailAndItsActions() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        Host.await(() -> Host.isFriend(bob));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // the chat's "more" button opens the detail of the friend
        chat.findViewById(R.id.fl_more).performClick();
        // The more button only starts an intent; the test builds the detail activity from that
        // intent itself.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(PrivateChatDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PrivateChatDetailActivity> page = Robolectric.buildActivity(PrivateChatDetailActivity.class, intent).setup();
        PrivateChatDetailActivity detail = page.get();
        // The header shows the display name the friend was created with.
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());

        // the avatar leads to Bob's page
        detail.findViewById(R.id.iv_avatar).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        // The user page gets the friend's uid as a long extra. The default of 0 makes a missing
        // extra fail the check.
        assertEquals(bob, next.getLongExtra("UserId", 0));

        // (ButterKnife lets the next click through once the main looper has run)
        Host.await(() -> true);
        // "+" starts a group with Bob already in it
        detail.findViewById(R.id.iv_add_member).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddFriendIntoGroupActivity.class.getName(), next.getComponent().getClassName());
        // The existing-member list holds the friend first, and the discussion id extra is the
        // empty string because the chat has no group id.
        ArrayList<ZZFriend> members = next.getParcelableArrayListExtra("extraGroupExistFriendList");
        assertEquals(String.valueOf(bob), members.get(0).getUid());
        assertEquals("", next.getStringExtra("extraGroupDiscussionId"));

        Host.await(() -> true);
        // report goes to the report screen for this user
        detail.findViewById(R.id.iv_report).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        // The report screen gets the type "user", the uid as a string and the nickname to display.
        assertEquals("user", next.getStringExtra("ExtraReportType"));
        assertEquals(String.valueOf(bob), next.getStringExtra("ReportId"));
        assertEquals("Bob", next.getStringExtra("ExtraUserNickname"));

        // Bob unfriends Amy while the page waits behind the report screen; back on it, it closes
        page.pause();
        JsonObject delete = new JsonObject();
        delete.addProperty("uid", amy);
        im.request(bob, "friend.DeleteFriend", delete);
        Host.await(() -> !Host.isFriend(bob));
        // While paused the page does not close. Only the resume finishes it, which is why
        // isFinishing is checked on both sides of page.resume().
        assertFalse(detail.isFinishing());
        page.resume();
        assertTrue(detail.isFinishing());
    }
}
