/*
 * Receives a sticker from a shop emotion as a "custom_expression" message, opens the chat through
 * ChatMessageHelper and taps the sticker to bring up AddEmotionDialog. Adding it must close the
 * dialog, record the emotion on the HTTP server, put it in CustomEmoticonStore and add it to the
 * keyboard's custom list. Opening the dialog again must show a disabled button labelled "已添加"
 * ("added"). The main looper is idled between clicks because the click binding accepts one click
 * per looper turn.
 */
package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.view.message.ChatEmotionBaseView;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.http.HttpStandIn;
import standin.http.StandInState;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class AddEmotionDialogTest {

    private static ChatEmotionBaseView stickerRow(RecyclerView list) {
        // Plain ints are used as measure specs, which gives UNSPECIFIED mode with sizes 1080 and
        // 1920. The layout that follows makes the list create children, and the first sticker row
        // among them is returned, or null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ChatEmotionBaseView) {
                return (ChatEmotionBaseView) list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void saveAStickerReceivedInAChat() throws Exception {
        HttpStandIn http = Host.start();
        // The shop emotion supplies the file, size, name and id that the message below refers to.
        StandInState.Emotion cat = http.addShopEmotion("cat", EmotionShopActivityTest.png(7));
        long bob = http.addUser("13900000032", "secret", "Bob").uid;
        long amy = Host.login("13900000031", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        JsonObject sticker = new JsonObject();
        // The message points at the emotion's file under "/media/" on the HTTP server's media
        // host.
        sticker.addProperty("host", http.state().mediaHost());
        sticker.addProperty("path", "/media/");
        sticker.addProperty("file", cat.file);
        sticker.addProperty("type", cat.type);
        sticker.addProperty("width", cat.width);
        sticker.addProperty("height", cat.height);
        sticker.addProperty("name", cat.name);
        sticker.addProperty("emotion_id", cat.emotionId);
        // Sent from Bob to Amy with conversation type 0.
        im.send(bob, 0, String.valueOf(amy), "custom_expression", sticker);
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null);

        // A bare Activity is enough to start the chat from, and its shadow captures the intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.await(() -> stickerRow(chat.chatRv) != null);

        // a tap on the sticker offers to add it; adding stores it on the server and in the keyboard
        stickerRow(chat.chatRv).ivEmotion.performClick();
        // The latest dialog is the one the tap on the sticker just opened.
        AddEmotionDialog dialog = (AddEmotionDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets one click through per looper turn
        dialog.findViewById(R.id.btn_add).performClick();
        // Waits on the local store, since adding finishes after the click returns.
        Host.await(() -> CustomEmoticonStore.containsEmotion(chat, cat.emotionId));
        assertFalse(dialog.isShowing());
        // The server now lists exactly one emotion owned by Amy.
        assertEquals(1, http.state().owned(amy).size());
        Host.await(() -> chat.viewKeyboard.getCustomEmotionDataList().size() == 2); // the add cell and the sticker

        // opened again, the dialog shows it as added already
        shadowOf(Looper.getMainLooper()).idle();
        // The idle just before lets this second tap through; the dialog should now reflect the
        // saved emotion.
        stickerRow(chat.chatRv).ivEmotion.performClick();
        Button add = ((AddEmotionDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_add);
        // Once the emotion is added, the button is disabled and relabelled.
        assertFalse(add.isEnabled());
        assertEquals("已添加", add.getText().toString());
    }
}
