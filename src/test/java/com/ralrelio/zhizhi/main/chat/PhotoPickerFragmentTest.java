package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.MediaStoreImages;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.ImageMessage;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerFragmentTest {

    /**
     * Returns the first message in the user's list whose msg_type is "image", or null when none
     * has arrived yet, so Host.await can poll it as a readiness check.
     */
    private static JsonObject image(ImStandIn im, long uid) {
        for (JsonObject msg : im.messages(uid)) {
            if ("image".equals(msg.get("msg_type").getAsString())) {
                return msg;
            }
        }
        return null;
    }

    @Test
    public void sendAnImage() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);

        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalFilesDir(null), "beach.jpg");
        // The 400×300 size is what the decoded download and both conversation messages are checked
        // against at the end.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider is registered under MediaStore.AUTHORITY before the row is added, so the
        // row lands in it and the picker's query can find it.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        MediaStoreImages.add(photo, 1, "Camera", System.currentTimeMillis() / 1000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A bare activity stands in for the screen that opens the chat. openChat starts
        // ChatActivity from it with chat type 0 and the friend's uid, and the recorded intent is
        // used to build the chat activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // the photo button opens the device's pictures; one is ticked and sent
        chat.findViewById(R.id.btn_photo).performClick();
        // The grid exists only after the click, so the wait checks for the view before casting it.
        // A child count of 1 means the one registered photo has been bound.
        Host.await(() -> chat.findViewById(R.id.rv_photo_picker) != null
                && ((RecyclerView) chat.findViewById(R.id.rv_photo_picker)).getChildCount() == 1);
        RecyclerView grid = chat.findViewById(R.id.rv_photo_picker);
        View cell = grid.getChildAt(0);
        // Waits for the thumbnail to load before ticking the cell.
        Host.await(() -> ((ImageView) cell.findViewById(R.id.iv_img)).getDrawable() != null);
        cell.findViewById(R.id.rl_check).performClick();
        // The tick label shows the photo's place in the selection, 1 here, and the complete
        // button's label carries the count of selected photos.
        assertEquals("1", ((TextView) cell.findViewById(R.id.tv_check)).getText().toString());
        TextView complete = chat.findViewById(R.id.tv_complete);
        assertEquals("发送(1)", complete.getText().toString());
        complete.performClick();

        // uploaded in chunks to the HTTP stand-in, then sent: Bob gets it and its picture is served
        Host.await(() -> image(im, bob) != null);
        JsonObject content = image(im, bob).getAsJsonObject("msg_content");
        byte[] served = http.media(content.get("image_1080").getAsString());
        assertNotNull(served);
        assertEquals(content.get("size").getAsLong(), served.length);
        Bitmap received = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(400, received.getWidth());
        assertEquals(300, received.getHeight());

        // Bob sends it back: it arrives with the picture's size
        im.send(bob, 0, String.valueOf(amy), "image", content);
        Host.await(() -> ImManager.getInstance().getMessages(0, String.valueOf(bob)).size() == 2);
        for (ZZMessage message : ImManager.getInstance().getMessages(0, String.valueOf(bob))) {
            ImageMessage image = (ImageMessage) message.getMsgContent();
            assertEquals(400f, image.getWidth(), 0f);
            assertEquals(300f, image.getHeight(), 0f);
        }
    }
}
