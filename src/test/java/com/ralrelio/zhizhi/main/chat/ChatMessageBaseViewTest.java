/*
 * Exercises the long-press menu of chat bubbles. A received text is copied to the clipboard, and
 * the user's own text is offered for recall only within two minutes of sending. A recall turns the
 * bubble into a notice and reaches the peer as a withdraw command, and a deletion removes a row at
 * once. bubble lays out the list so rows exist, and menu long-presses a bubble and returns the
 * popup's content view. Time is moved by shifting the server-time offset kept by TimeUtils.
 */
package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.view.message.ChatMessageBaseView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatTimeView;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/** Copy, recall (within two minutes) and delete from a bubble's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageBaseViewTest {

    /** The bubble laid out in the chat list that shows this text, or null. */
    private static View bubble(ChatActivity activity, String text) {
        // The list creates child rows only once measured and laid out, so each lookup forces a
        // 1080 by 1920 pass first.
        activity.chatRv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.chatRv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < activity.chatRv.getChildCount(); i++) {
            View child = activity.chatRv.getChildAt(i);
            // Time rows are matched on their timeText label and other rows on their message text
            // view, so either kind of row can be found by its text.
            TextView textView = child instanceof ChatTimeView ? ((ChatTimeView) child).timeText : child.findViewById(R.id.tv_text_message);
            if (textView != null && text.equals(textView.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Long-presses the text bubble and returns its popup menu. */
    private static View menu(ChatActivity activity, String text) {
        // Throws NullPointerException if no laid-out row shows the text.
        bubble(activity, text).findViewById(R.id.tv_text_message).performLongClick();
        assertTrue(ChatMessageBaseView.isPopupShowing());
        // The popup is the latest one the application shadow recorded, so each call returns the
        // menu just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static boolean bobHasWithdraw(ImStandIn im, long bob) {
        // Scans the messages held for the peer for a command whose content type is withdraw, which
        // is what the recall sends through the IM server.
        for (JsonObject message : im.messages(bob)) {
            if ("command".equals(message.get("msg_type").getAsString())
                    && "withdraw".equals(message.getAsJsonObject("msg_content").get("type").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void copyRecallAndDelete() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        im.sendText(bob, amy, "hello Amy");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.await(() -> bubble(activity, "hello Amy") != null);

        // copy: Bob's text goes to the clipboard; his message can be deleted, not recalled
        View menu = menu(activity, "hello Amy");
        assertEquals(View.GONE, menu.findViewById(R.id.tv_recall_text).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.delete_message).getVisibility());
        menu.findViewById(R.id.copy_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello Amy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Amy's own text, once sent, can be recalled for two minutes; after that only deleted
        activity.sendText("oops");
        // The hidden progress bar shows the send has finished, and only a sent message is offered
        // for recall.
        Host.await(() -> bubble(activity, "oops") != null && ((ChatMessageBaseView) bubble(activity, "oops")).progressBar.getVisibility() != View.VISIBLE);
        // The current server-time offset in whole seconds, rounded to nearest: a server ahead by
        // 1,700 ms gives (1700 + 500) / 1000 = 2.
        long diff = (TimeUtils.getServerTimeMillis() - System.currentTimeMillis() + 500) / 1000;
        // Adding 121 seconds puts the message's age past the 120-second window, so the menu must
        // drop recall. Resetting to diff afterwards brings recall back.
        TimeUtils.setTimeDiff(diff + 121);
        menu = menu(activity, "oops");
        assertEquals(View.GONE, menu.findViewById(R.id.tv_recall_text).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.delete_message).getVisibility());
        TimeUtils.setTimeDiff(diff);

        // recall: the bubble becomes a notice and the withdraw reaches Bob through the IM server
        menu = menu(activity, "oops");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_recall_text).getVisibility());
        menu.findViewById(R.id.tv_recall_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> bubble(activity, "你撤回了一条消息") != null && bobHasWithdraw(im, bob));

        // delete: Bob's message leaves Amy's list at once (the history page loaded next brings
        // back what the server still holds)
        int rows = activity.chatRv.getAdapter().getItemCount();
        menu(activity, "hello Amy").findViewById(R.id.delete_message).performClick();
        // Only a decrease is asserted, not an exact row count.
        assertTrue(activity.chatRv.getAdapter().getItemCount() < rows);
    }
}
