/*
 * Drives the avatar change from end to end under Robolectric, passing through the profile screen,
 * a PNG registered in the media store, the photo picker, the clip screen and finally the upload to
 * the HTTP server. Each screen is built from the intent that the previous one started. Each result
 * is fed back by hand with receiveResult, so the steps must run in this order: the clip result
 * goes into the picker, then the picker result goes into the profile. The test passes when the
 * image bytes the server stores equal the clipped file.
 */
package com.ralrelio.zhizhi.main.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.MediaStoreImages;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.main.user.MineActivity;
import com.ralrelio.zhizhi.utils.ClickThrottle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    @Test
    public void pickAndClipANewAvatar() throws Exception {
        // The server handle is kept so the test can read the logged-in user's record and the
        // uploaded media at the end.
        HttpStandIn http = Host.start();
        Host.login("13900000032", "Amy");
        StandInState.User me = http.user("13900000032");
        // Captured before the flow so the final wait can see the change; that wait rereads
        // me.image on this same record object.
        String oldImage = me.image;
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        File file = new File(mine.getExternalFilesDir(null), "face.png");
        // The media store provider must be registered before the picker queries it; the add call
        // below then lists the file in bucket 1 with the album name Camera.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // The picture is 300 by 200, wider than tall, so the square check later shows that the
        // clip really cut it.
        Bitmap face = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFCC3366);
        try (FileOutputStream out = new FileOutputStream(file)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreImages.add(file, 1, "Camera", 1);

        // the avatar opens the picker; the picture tapped there goes to the round clip
        shadowOf(mine.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The throttle is reset before each tap that must register, so an earlier click cannot
        // swallow it.
        ClickThrottle.resetClickTime();
        mine.findViewById(R.id.iv_avatar).performClick();
        // The picker may not be started within the click itself, so the test polls until an intent
        // for a result is queued.
        Host.await(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        // The picker loads its albums 50 ms after opening, so the looper is advanced that far
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The last adapter position is taken for the added picture, which leaves room for any item
        // the picker shows before the photos.
        int last = grid.getAdapter().getItemCount() - 1;
        // Waits until that row is bound and its thumbnail has loaded, since the tap below goes to
        // that image view.
        Host.await(() -> grid.findViewHolderForAdapterPosition(last) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.item_img)).getDrawable() != null);
        ClickThrottle.resetClickTime();
        grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.item_img).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // These extras are the contract between the picker and the clip screen; the save location
        // read later as extraCropSaveUri comes from this same intent, so the picker chooses it.
        assertEquals(Uri.fromFile(file).toString(), crop.intent.getStringExtra("extraCropUri"));
        assertEquals(1, crop.intent.getIntExtra("extraClipBoarderType", -1));

        // "sure" writes the clipped square where the picker asked, and the picker hands that path back
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        // Idling lets the clip screen load and lay out the source before the sure button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(R.id.btn_sure).performClick();
        assertTrue(clip.isFinishing());
        File clipped = new File(Uri.parse(crop.intent.getStringExtra("extraCropSaveUri")).getPath());
        Bitmap saved = BitmapFactory.decodeFile(clipped.getPath());
        // Only the shape is checked: the saved image must be square, whatever its side.
        assertEquals(saved.getWidth(), saved.getHeight());
        // Robolectric does not deliver results between activities, so the clip screen's result
        // code and intent are passed to the picker by hand, keyed by the intent the picker
        // started.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker reports the clipped file, not the original, as a file URI string in the first
        // entry of PHOTO_PATH_LIST.
        assertEquals(Uri.fromFile(clipped).toString(), shadowOf(picker).getResultIntent().getStringArrayListExtra("PHOTO_PATH_LIST").get(0));

        // the profile uploads the clipped picture as the new avatar
        shadowOf(mine).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload completes later, so the wait ends only when the server record's image
        // reference changes.
        Host.await(() -> !me.image.equals(oldImage));
        // The server must hold exactly the clipped file's bytes, which rules out any re-encoding
        // between the clip and the upload.
        assertArrayEquals(Files.readAllBytes(clipped.toPath()), http.media(me.image));
    }
}
