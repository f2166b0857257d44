/*
 * Checks the friend-apply list against the IM server started by ImStandIn.start(). One user is
 * recommended from the address book and another applies through a group invite, and the screen
 * must show each with its own button label and source text. Accepting the applicant makes the two
 * friends and opens a dialog offering to add him to the group; tapping it puts his uid into the
 * group conversation. Tapping the recommendation only sends an apply. Rows are looked up by name
 * again after each change rather than reused.
 */
package com.ralrelio.zhizhi.main.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.user.InviteIntoGroupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class FriendApplyActivityTest {

    /** The row that shows that name. */
    private static View row(RecyclerView list, String name) {
        // Only the currently attached children are scanned, so a row outside the laid-out area
        // yields null; the first row holding any text view equal to the name wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for a text view whose whole text equals the name;
     * partial matches do not count.
     */
    private static boolean shows(View view, String name) {
        if (view instanceof TextView) {
            return name.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The applies with their senders; -1 while a sync has stored an apply but not yet its sender. */
    private static int applies() {
        // The value is preset to -1 so that a callback that has not run also reads as not ready;
        // it is read right after the call, which relies on getFriendApplies calling back before
        // returning.
        final int[] count = {-1};
        try {
            ImManager.getInstance().getFriendApplies(list -> count[0] = list.size());
        } catch (NullPointerException e) {
            return -1;
        }
        return count[0];
    }

    @Test
    public void acceptAnApplyAndAddARecommendation() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000042", "secret", "Bob").uid;
        long carl = http.addUser("13900000043", "secret", "Carl").uid;
        long amy = Host.login("13900000041", "Amy");
        ImStandIn im = ImStandIn.start();
        // The group is created and a message is sent in it so the local IM store learns the group;
        // the wait below makes sure its members are known before an apply refers to it.
        String group = im.createGroup(amy, "Club", carl);
        JsonObject hello = new JsonObject();
        hello.addProperty("content", "hello");
        // Conversation type 2 is the group type, the same convType that the friend list test
        // expects for a group chat.
        im.send(carl, 2, group, "text", hello);
        Host.await(() -> ImManager.getInstance().getDiscussionWithMembers(group) != null);

        // Carl is recommended from the address book, then Bob applies through the group's invite
        im.apply(carl, amy, "recommend", "contact", null);
        im.apply(bob, amy, "apply", "group_share", group);
        // Both applies, with their senders, must be synced before the screen opens, so its first
        // load has both of them.
        Host.await(() -> applies() == 2);

        FriendApplyActivity activity = Robolectric.buildActivity(FriendApplyActivity.class).setup().get();
        Host.await(() -> row(activity.rvEmotion, "Bob") != null && row(activity.rvEmotion, "Carl") != null);
        View bobRow = row(activity.rvEmotion, "Bob");
        View carlRow = row(activity.rvEmotion, "Carl");
        // An apply row shows the accept label and a recommendation row shows the add-friend label;
        // the source texts keep trailing spaces, two for the group invite and one for the address
        // book, and the comparisons must match them exactly.
        assertEquals("通过", text(bobRow, R.id.btn_add_friend));
        assertEquals("来自群邀请的好友  ", text(bobRow, R.id.tv_source));
        assertEquals("加好友", text(carlRow, R.id.btn_add_friend));
        assertEquals("来自通讯录 ", text(carlRow, R.id.tv_source));

        // accepting Bob makes us friends and offers to put him into the group
        bobRow.findViewById(R.id.btn_add_friend).performClick();
        // Waits for both effects: the server records the friendship, and the row switches its
        // status text to the already-added label.
        Host.await(() -> im.areFriends(amy, bob) && "已添加".equals(text(row(activity.rvEmotion, "Bob"), R.id.tv_already_add)));
        Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag("inviteGroup") != null);
        InviteIntoGroupDialog dialog = (InviteIntoGroupDialog) activity.getSupportFragmentManager().findFragmentByTag("inviteGroup");
        assertEquals("是否添加Bob进入Club群聊", text(dialog.getView(), R.id.tv_content));
        dialog.getView().findViewById(R.id.ll_add_or_chat).performClick();
        // The invite counts as done once the conversation dump contains the new member's uid as a
        // JSON uid field.
        Host.await(() -> im.conversation(group, amy).toString().contains("\"uid\":" + bob));

        // adding Carl sends him an apply
        carlRow = row(activity.rvEmotion, "Carl");
        carlRow.findViewById(R.id.btn_add_friend).performClick();
        Host.await(() -> "已申请".equals(text(row(activity.rvEmotion, "Carl"), R.id.tv_already_add)));
        // The recommended user is still not a friend after the tap; only the status text changed
        // to the applied label.
        assertTrue(!im.areFriends(amy, carl));
    }
}
