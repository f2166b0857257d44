/*
 * Checks the home conversation list built from the local conversation store. The list has a header
 * row, conversations with the newest first, their previews and unread counts, and an invite-code
 * footer. The test then checks that a new message moves a conversation to the top, that a tap
 * opens the chat and clears its count, that the swipe delete removes it, that a friend apply adds
 * a tip row, and that a recommendation adds a contact row. The `list` field is set once the
 * activity is built; `row` and `text` return null while a position is not bound, so Host.await can
 * poll on them.
 */
package com.ralrelio.zhizhi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.friend.FriendApplyActivity;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.view.ChatListContactView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set after MainActivity is built and read by row and text.
     */
    private RecyclerView list;

    private View row(int position) {
        // Null when the position is not laid out or not bound yet.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String text(int position, int id) {
        View row = row(position);
        TextView view = row == null ? null : row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Conversation times are kept in whole seconds. */
    private static void nextSecond() {
        // Sleeping a full second makes the next message strictly later; otherwise two messages in
        // the same second could tie and the list order would not be fixed.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeListsConversationsFromTheStore() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long cat = http.addUser("13900000003", "secret", "Cat").uid;
        long dan = http.addUser("13900000004", "secret", "Dan").uid;
        long eve = http.addUser("13900000005", "secret", "Eve").uid;
        long amy = Host.login("13900000001", "Amy");
        // what the log-in screen keeps for the footer (LoginByPasswordPresenter)
        String code = http.user("13900000001").inviteCode;
        // The footer's values are stored under keys that end with Amy's uid.
        PreferenceUtil.put(null, "inviteCode" + amy, code);
        PreferenceUtil.put(null, "userCodeRestNum" + amy, 3);
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        im.befriend(amy, cat);
        im.sendText(bob, amy, "hi Amy");
        // Bob's conversation must exist before Cat's messages are sent, so Bob's is the older one.
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null);
        nextSecond();
        im.sendText(cat, amy, "one");
        im.sendText(cat, amy, "two");
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(cat), 0) != null
                && ImManager.getInstance().getConversation(String.valueOf(cat), 0).getUnreadCount() == 2);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_chat);
        // header, the newest conversation first with its unread count, then the footer with the code
        Host.await(() -> "Cat".equals(text(1, R.id.name_view_chat_list)) && "Bob".equals(text(2, R.id.name_view_chat_list)));
        // Positions: 0 header, 1 Cat (newest), 2 Bob. The preview is Cat's last message and his
        // count covers both messages.
        assertEquals("two", text(1, R.id.tv_message_preview));
        assertEquals("2", text(1, R.id.tv_message_unread_count));
        assertEquals("1", text(2, R.id.tv_message_unread_count));
        // Four items: header, two conversations, footer.
        assertEquals(4, list.getAdapter().getItemCount());
        // Builds the code with a space after each character, for example "AB1" becomes "A B 1 ",
        // which is how the footer shows it inside the brackets.
        StringBuilder spaced = new StringBuilder();
        for (char ch : code.toCharArray()) {
            spaced.append(ch).append(' ');
        }
        assertEquals("「 长按复制邀请码" + spaced + "」", text(3, R.id.tv_invite_code_tips));

        // a new message moves its conversation to the top
        nextSecond();
        // Coming a second after Cat's messages, this moves Bob to position 1, and his count
        // becomes 2 ("hi Amy" plus "again").
        im.sendText(bob, amy, "again");
        Host.await(() -> "Bob".equals(text(1, R.id.name_view_chat_list)) && "2".equals(text(1, R.id.tv_message_unread_count)));

        // a tap opens the chat and clears the count
        ClickThrottle.resetClickTime();
        // The throttle was reset just before, so this click is not dropped as too soon after an
        // earlier one.
        row(1).findViewById(R.id.rl_content_chat_list).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob), chat.getStringExtra("targetId"));
        // A one-to-one chat is opened with convType 0 and the friend's uid as targetId.
        assertEquals(0, chat.getIntExtra("convType", -1));
        // A cleared count hides the badge as INVISIBLE rather than showing 0.
        Host.await(() -> row(1).findViewById(R.id.tv_message_unread_count).getVisibility() == View.INVISIBLE);

        // the swipe menu's delete drops the conversation from the list and the store
        row(2).findViewById(R.id.rl_delete_chat_list_item).performClick();
        // Deleting Cat leaves three items, and Bob stays at position 1.
        Host.await(() -> list.getAdapter().getItemCount() == 3 && "Bob".equals(text(1, R.id.name_view_chat_list)));
        assertNull(ImManager.getInstance().getConversation(String.valueOf(cat), 0));

        // a friend apply puts the tip row under the header; it opens the apply list
        im.apply(dan, amy, "apply", "search", null);
        // The apply tip sits at position 1 with a count of 1 and pushes Bob down to position 2.
        Host.await(() -> "1".equals(text(1, R.id.tv_tips)));
        assertEquals("Bob", text(2, R.id.name_view_chat_list));
        row(1).findViewById(R.id.rl_root).performClick();
        assertEquals(FriendApplyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a recommendation from the address book shows as a contact row, its name beside the avatar
        im.apply(eve, amy, "recommend", "contact", null);
        // Waits until position 4 is bound as a ChatListContactView showing Eve.
        Host.await(() -> row(4) instanceof ChatListContactView && "Eve".equals(text(4, R.id.name_view_chat_list)));
        View name = row(4).findViewById(R.id.name_view_chat_list);
        View avatar = row(4).findViewById(R.id.iv_avatar);
        // The name starts at or right of the avatar's right edge and starts above its bottom, so
        // the two sit side by side.
        assertTrue(name.getLeft() >= avatar.getRight() && name.getTop() < avatar.getBottom());
    }
}
