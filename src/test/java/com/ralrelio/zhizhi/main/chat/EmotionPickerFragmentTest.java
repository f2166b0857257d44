/*
 * Checks two ways of sending a custom sticker in a chat. A sticker added to the user's collection
 * on the server is pulled by EmotionSyncManager into CustomEmoticonStore, then sent from the
 * own-sticker tab of the face panel. The message the peer receives must name the sticker and point
 * at a url serving the original bytes. Typing the sticker's name then offers it in a popup above
 * the input, and tapping it sends a second sticker and empties the input. The helpers find views
 * by walking the panel's view tree and the window manager's windows.
 */
package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.view.EmotionPreviewRecyclerView;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.chat.EmotionSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.http.HttpStandIn;
import standin.http.StandInState;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class EmotionPickerFragmentTest {

    /**
     * Filters the peer's received messages to those of type custom_expression, in the order the IM
     * helper returns them.
     */
    private static List<JsonObject> stickers(ImStandIn im, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : im.messages(uid)) {
            if ("custom_expression".equals(msg.get("msg_type").getAsString())) {
                list.add(msg);
            }
        }
        return list;
    }

    @Test
    public void sendACustomSticker() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);

        // Amy's sticker collection (saved on another device) syncs to the app
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // A solid 120 by 120 bitmap. Its PNG bytes are kept so the uploaded media can be compared
        // byte for byte later.
        bitmap.eraseColor(0xFFFF9800);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInState.Emotion wave = http.addShopEmotion("wave", png.toByteArray());
        // The sticker enters the collection only on the server, so the local store fills only
        // through the sync started below.
        http.changeEmotion(amy, "add", wave);
        Application app = RuntimeEnvironment.getApplication();
        EmotionSyncManager.getInstance().startSync(app);
        // The panel reads CustomEmoticonStore, so the chat is opened only after the synced sticker
        // is stored.
        Host.await(() -> CustomEmoticonStore.loadEmoticons(app).size() == 1);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // the sticker panel's second tab holds the own stickers, after the add entry
        chat.findViewById(R.id.btn_face).performClick();
        TabLayout tabs = chat.findViewById(R.id.tl_indicator);
        // Two tabs appear once the synced sticker is known; index 1 holds the own stickers.
        Host.await(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        Host.await(() -> ownStickers(chat.findViewById(R.id.viewpage_stick)) != null
                && ownStickers(chat.findViewById(R.id.viewpage_stick)).getChildCount() == 2);
        // Child 0 is the add entry and child 1 is the synced sticker.
        ownStickers(chat.findViewById(R.id.viewpage_stick)).getChildAt(1).performClick();
        Host.await(() -> stickers(im, bob).size() == 1);
        JsonObject sent = stickers(im, bob).get(0).getAsJsonObject("msg_content");
        // The sent content carries the shop's emotion id and name, matching the sticker that was
        // synced.
        assertEquals(wave.emotionId, sent.get("emotion_id").getAsString());
        assertEquals("wave", sent.get("name").getAsString());
        // Host, path and file concatenate into the media url, whose bytes must equal the uploaded
        // PNG.
        String url = sent.get("host").getAsString() + sent.get("path").getAsString() + sent.get("file").getAsString();
        assertArrayEquals(png.toByteArray(), http.media(url));

        // typing the sticker's name offers it above the input; tapping it sends it and clears the text
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("wave");
        // The preview lives in a separate popup window, so it is found through the window manager
        // rather than the activity's view tree.
        Host.await(() -> preview(chat) != null);
        preview(chat).performClick();
        Host.await(() -> stickers(im, bob).size() == 2);
        assertEquals("", input.getText().toString());
    }

    /** The sticker offered in the popup over the chat, or null. */
    private static View preview(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Every root view attached to the activity's window manager is searched. Only a shown
        // preview counts, so a hidden popup yields null.
        for (View root : windows.getViews()) {
            View image = root.findViewById(R.id.iv_preview);
            if (image != null && image.isShown()) {
                return image;
            }
        }
        return null;
    }

    /** The shown page of the panel that lists the user's own sticker after the add entry. */
    private static RecyclerView ownStickers(View view) {
        // Depth-first search. A match must be a shown EmotionPreviewRecyclerView with exactly two
        // items, which skips off-screen pager pages and lists of other sizes.
        if (view instanceof EmotionPreviewRecyclerView) {
            RecyclerView list = (RecyclerView) view;
            return list.isShown() && list.getAdapter().getItemCount() == 2 ? list : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = ownStickers(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
