/*
 * Drives group creation end to end under Robolectric. Three users are registered with HttpStandIn,
 * Amy logs in, and ImStandIn makes Bob and Cat her friends. A group is then made twice: once from
 * the group tab of AddFriendAndCreateGroupActivity, and once from the quick-create grid of
 * ChatListFooterViewHolder. Each result is checked from the other members' side through
 * im.conversation and im.messages. The app's work arrives asynchronously, so every step waits with
 * Host.await, and ClickThrottle is reset before each repeated create click so it counts as a fresh
 * tap.
 */
package com.ralrelio.zhizhi.main.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.main.ChatListFooterViewHolder;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.view.SelectGroupMemberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

// the collage redraws each avatar through createScaledBitmap and recycles the copy: legacy graphics hands back the cached avatar itself
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CreateGroupFragmentTest {

    /**
     * Size of ImManager's full friend list, used to tell when the friendships made on the IM side
     * have reached the app.
     */
    private static int friendCount() {
        return ImManager.getInstance().getAllFriends().size();
    }

    @Test
    public void createGroupFromTheGroupTab() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000012", "secret", "Bob").uid;
        long cat = http.addUser("13900000013", "secret", "Cat").uid;
        long amy = Host.login("13900000011", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        im.befriend(amy, cat);
        // The screens below list friends from ImManager, so they are opened only after both
        // friends have synced.
        Host.await(() -> friendCount() == 2);

        AddFriendAndCreateGroupActivity activity = Robolectric.buildActivity(AddFriendAndCreateGroupActivity.class).setup().get();
        activity.findViewById(R.id.tv_group).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_friend_list);
        // The friend list fills asynchronously; indexing children 0 and 1 below is only valid once
        // both rows exist.
        Host.await(() -> list.getChildCount() == 2);
        View finish = activity.findViewById(R.id.btn_finish);

        // one friend is below the minimum: finish stays off and a click makes no group
        list.getChildAt(0).performClick();
        assertFalse(finish.isEnabled());
        finish.performClick();
        // A condition that is already true just lets pending work run once, so an activity queued
        // by the click would be visible to the null check.
        Host.await(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // two friends: the collage is uploaded, the group made, and its chat opened
        list.getChildAt(1).performClick();
        assertTrue(finish.isEnabled());
        ClickThrottle.resetClickTime();
        finish.performClick();
        // Peeking leaves the intent queued so the next line can take it with
        // getNextStartedActivity.
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The same conversation type 2 is passed to getConversation further down for this group.
        assertEquals(2, chat.getIntExtra("convType", -1));
        String groupId = chat.getStringExtra("targetId");

        // the other members have it, with the uploaded collage as its avatar, and hear of it
        JsonObject group = im.conversation(groupId, bob);
        // Amy plus the two friends she picked.
        assertEquals(3, group.getAsJsonArray("members").size());
        // The avatar URL must point at bytes that were uploaded to HttpStandIn, not just any
        // string.
        assertNotNull(http.media(group.get("avatar_url").getAsString()));
        // Cat's newest message is taken as the creation notice.
        JsonObject notice = im.messages(cat).get(im.messages(cat).size() - 1);
        assertEquals("discussion_notify", notice.get("msg_type").getAsString());
        assertEquals(groupId, notice.get("target_id").getAsString());
        // The footer below works from the app's own state, so the new group must have reached
        // ImManager first.
        Host.await(() -> ImManager.getInstance().getConversation(groupId, 2) != null);

        // the chat list footer's quick create: with Cat unchecked too few are left and it refuses
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout chatList = new FrameLayout(home);
        home.setContentView(chatList);
        ChatListFooterViewHolder footer = new ChatListFooterViewHolder(chatList, home);
        chatList.addView(footer.itemView);
        footer.renderInviteCodeSection(0, "");
        RecyclerView grid = footer.itemView.findViewById(R.id.rv_quick_create_group);
        // Waits for all four tiles before indexing; child 2 is the tile the test treats as Cat.
        Host.await(() -> grid.getChildCount() == 4);
        ((SelectGroupMemberView) grid.getChildAt(2)).selectIv.performClick();
        ClickThrottle.resetClickTime();
        footer.itemView.findViewById(R.id.btn_create_group).performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        // The toast uses a custom layout, so its text is read from R.id.tv_toast rather than from
        // ShadowToast's text.
        assertEquals("勾选至少2个好友可建群", toast.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        // checked again, it makes a second group and records that the guide was used
        ((SelectGroupMemberView) grid.getChildAt(2)).selectIv.performClick();
        ClickThrottle.resetClickTime();
        footer.itemView.findViewById(R.id.btn_create_group).performClick();
        Host.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        String quickId = shadowOf(home).getNextStartedActivity().getStringExtra("targetId");
        assertEquals(3, im.conversation(quickId, cat).getAsJsonArray("members").size());
        // The server-side flag flips asynchronously after the quick create, hence the wait rather
        // than an assert.
        Host.await(() -> http.user("13900000011").closeGroupGuide);
    }
}
