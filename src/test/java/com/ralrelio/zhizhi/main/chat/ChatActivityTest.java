/*
 * Drives the chat screen end to end: a peer sends four non-text messages and then sixteen texts,
 * and the chat is opened through ChatMessageHelper.openChat. The test checks the first page, the
 * older page loaded by scrolling up, the row class chosen for each message type and the single
 * new-messages mark. The helpers read the adapter's data list, which mixes messages with other
 * entries such as the notice and Date items. They map its indexes onto adapter positions shifted
 * by one for the loading header.
 */
package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.NewMessageNotice;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.main.chat.view.NewMessageNoticeView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatEmotionLeftView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatImageLeftView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatTextLeftView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatTimeView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatUnknownLeftView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatVoiceLeftView;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Pairs consecutive arguments as key and value, so obj("time", "4") gives {"time":"4"}. Every
     * value is stored as a JSON string, and an odd argument count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static JsonObject obj(String... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static List<?> items(ChatActivity chat) {
        // The data list holds entries that are not messages, so callers check each item's class
        // before casting.
        return ((BaseQuickAdapter<?, ?>) chat.chatRv.getAdapter()).getData();
    }

    /** The messages on screen, oldest first, each as its type (and text for texts). */
    private static List<String> shown(ChatActivity chat) {
        List<String> list = new ArrayList<>();
        for (Object item : items(chat)) {
            if (item instanceof ZZMessage) {
                ZZMessage message = (ZZMessage) item;
                String type = message.getMsgContent().getType();
                // Texts contribute their body so order can be asserted as "line N"; other types
                // contribute only their type name, and non-message items are skipped.
                list.add(type.equals("text") ? message.getMsgContent().getConversationStr() : type);
            }
        }
        return list;
    }

    /** The row that shows the message with that id (adapter position 0 is the loading header). */
    private static View row(ChatActivity chat, String id) {
        List<?> items = items(chat);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ZZMessage && id.equals(((ZZMessage) items.get(i)).getId())) {
                // Data index i sits at adapter position i + 1 because of the header, so the first
                // message's row is at position 1.
                chat.chatRv.scrollToPosition(i + 1);
                // The await with an always-true condition gives the scroll a turn before
                // findViewByPosition reads the layout, which returns null for a position not laid
                // out.
                Host.await(() -> true);
                return chat.chatRv.getLayoutManager().findViewByPosition(i + 1);
            }
        }
        return null;
    }

    @Test
    public void openChatAndPageThroughHistory() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        String to = String.valueOf(amy);
        // These four bytes serve as all three image sizes and as the sticker's file.
        String picture = http.putMedia(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        String image = im.send(bob, 0, to, "image", obj("image_1080", picture, "image_640", picture, "origin_url", picture));
        String voice = im.send(bob, 0, to, "voice", obj("voice", http.putMedia("#!AMR\n".getBytes("UTF-8")), "time", "4"));
        String sticker = im.send(bob, 0, to, "custom_expression", obj("host", "http://www.app.example", "path", "/media/",
                "file", picture.substring(picture.lastIndexOf('/') + 1), "type", "png", "width", "100", "height", "100", "name", "wave"));
        String unknown = im.send(bob, 0, to, "hologram", obj("content", "3d"));
        String text = null;
        for (int i = 1; i <= 16; i++) {
            text = im.sendText(bob, amy, "line " + i);
        }
        // Four non-text messages plus sixteen texts give the unread count of 20. Waiting for it
        // ensures all have arrived and count as unread before the chat opens.
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null
                && ImManager.getInstance().getConversation(String.valueOf(bob), 0).getUnreadCount() == 20);

        // opened as a conversation row opens it: the newest page of 15
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.await(() -> shown(chat).size() == 15);
        assertEquals("line 2", shown(chat).get(0));
        assertEquals("line 16", shown(chat).get(14));
        assertTrue(row(chat, text) instanceof ChatTextLeftView);
        assertEquals("line 16", ((TextView) row(chat, text).findViewById(R.id.tv_text_message)).getText().toString());

        // scrolling to the top pages in the older messages, each in its own kind of row
        chat.chatRv.smoothScrollToPosition(0);
        Host.await(() -> shown(chat).size() == 20);
        assertEquals("image", shown(chat).get(0));
        assertEquals("unknown", shown(chat).get(3));
        assertEquals("line 1", shown(chat).get(4));
        assertTrue(row(chat, image) instanceof ChatImageLeftView);
        assertTrue(row(chat, voice) instanceof ChatVoiceLeftView);
        // The voice row's label is the content's "time" value followed by a double prime.
        assertEquals("4″", ((TextView) row(chat, voice).findViewById(R.id.tv_time)).getText().toString());
        assertTrue(row(chat, sticker) instanceof ChatEmotionLeftView);
        assertTrue(row(chat, unknown) instanceof ChatUnknownLeftView);
        assertTrue(((TextView) row(chat, unknown).findViewById(R.id.tv_text_message)).getText().toString().contains("升级"));

        // one "new messages" mark, above the oldest unread message and its time
        int notices = 0;
        for (Object item : items(chat)) {
            notices += item instanceof NewMessageNotice ? 1 : 0;
        }
        assertEquals(1, notices);
        // The mark comes first because all twenty messages are unread; the Date entry after it is
        // the time header of the oldest message.
        assertTrue(items(chat).get(0) instanceof NewMessageNotice);
        assertTrue(items(chat).get(1) instanceof Date);
        chat.chatRv.scrollToPosition(0);
        Host.await(() -> chat.chatRv.getLayoutManager().findViewByPosition(1) != null);
        // Data indexes 0 and 1 appear at adapter positions 1 and 2, after the header.
        assertTrue(chat.chatRv.getLayoutManager().findViewByPosition(1) instanceof NewMessageNoticeView);
        assertTrue(chat.chatRv.getLayoutManager().findViewByPosition(2) instanceof ChatTimeView);
    }
}
