package com.ralrelio.zhizhi.main.chat.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.MentionListActivity;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatKeyboardHandlerTest {

    /** The newest text the user's app would get in that group, or null. */
    private static JsonObject lastText(ImStandIn im, long uid, String group) {
        JsonObject last = null;
        for (JsonObject msg : im.messages(uid)) {
            if ("text".equals(msg.get("msg_type").getAsString()) && group.equals(msg.get("target_id").getAsString())) {
                last = msg;
            }
        }
        return last;
    }

    /**
     * Returns the first direct child of the list that holds the text anywhere in its view tree.
     * Only children that are currently attached are searched.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search. A TextView matches on substring, a ViewGroup matches if any descendant
     * does, and any other view never matches.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sendTextWithMention() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long carol = http.addUser("13900000003", "secret", "Carol").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        String group = im.createGroup(bob, "Trio", amy, carol);
        // The welcome message creates the group conversation in ImManager before the chat is
        // opened, and the wait checks exactly that.
        im.send(bob, 2, group, "text", text("welcome"));
        Host.await(() -> ImManager.getInstance().getConversation(group, 2) != null);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 2, group);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EmoticonsEditText input = chat.findViewById(R.id.et_chat);
        View send = chat.findViewById(R.id.tv_send);

        // blank text offers no send button
        input.setText("   ");
        // Text made only of spaces counts as blank, so the send button stays GONE.
        assertEquals(View.GONE, send.getVisibility());

        // "@" typed into the touched field opens the member list; picking Bob puts the mention in
        long t = SystemClock.uptimeMillis();
        // A down event on the field comes before the typing, so the "@" is entered after a touch.
        // It is inserted at the cursor rather than set with setText, as a keystroke would be.
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText("hello ");
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionStart(), "@");
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MentionListActivity.class.getName(), next.getComponent().getClassName());
        // The member list is a separate activity built from the started intent. Picking a row
        // brings the mention back into the chat's field, which the wait on the text confirms.
        MentionListActivity mentions = Robolectric.buildActivity(MentionListActivity.class, next).setup().get();
        RecyclerView members = mentions.findViewById(R.id.rv_friend_list);
        Host.await(() -> rowWith(members, "Bob") != null);
        rowWith(members, "Bob").performClick();
        Host.await(() -> input.getText().toString().startsWith("hello @Bob"));

        // sent: Bob and Carol get the text, with Bob as the one mentioned; the field is emptied
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The field is emptied at once on click, while delivery is polled. Carol's copy must hold
        // the text, and Bob's copy must carry mentioned_type 1 with his uid first in uids.
        assertEquals("", input.getText().toString());
        Host.await(() -> lastText(im, carol, group).toString().contains("hello @Bob"));
        JsonObject content = lastText(im, bob, group).getAsJsonObject("msg_content");
        assertEquals(1, content.getAsJsonObject("mentioned_info").get("mentioned_type").getAsInt());
        assertEquals(bob, content.getAsJsonObject("mentioned_info").getAsJsonArray("uids").get(0).getAsLong());
    }

    /**
     * Builds the msg_content of a plain text message, which holds only a content field.
     */
    static JsonObject text(String content) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        return json;
    }
}
