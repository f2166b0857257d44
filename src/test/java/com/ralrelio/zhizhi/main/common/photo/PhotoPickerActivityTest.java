/*
 * Checks the photo picker when the sticker screen opens it. Three PNGs are registered in the media
 * store across two buckets with different added times. The grid first shows all of them under the
 * all-pictures label, and the album dialog then narrows the grid to one album. Choosing the single
 * picture in that album must start the sticker-adding screen with that file's path. The album
 * dialog is looked up again by its fragment tag each time it is reopened, rather than reusing an
 * earlier view.
 */
package com.ralrelio.zhizhi.main.common.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrelio.zhizhi.MediaStoreImages;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.AddEmotionActivity;
import com.ralrelio.zhizhi.main.chat.MyEmotionsActivity;
import com.ralrelio.zhizhi.utils.ClickThrottle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /**
     * Writes a solid-colour 120 by 90 PNG into the activity's external files directory and
     * registers it with the given bucket id, album name and added time; the file is returned so
     * its path can be compared later.
     */
    private static File photo(MyEmotionsActivity context, String name, int color, int bucket, String album, long added) throws Exception {
        File file = new File(context.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreImages.add(file, bucket, album, added);
        return file;
    }

    @Test
    public void pickAPictureFromAnAlbum() throws Exception {
        Host.login("13900000031", "Amy");
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        MyEmotionsActivity emotions = Robolectric.buildActivity(MyEmotionsActivity.class).setup().get();
        // Kept in seconds because the added times passed to the media store are in seconds; the
        // three pictures end up 30, 20 and 10 s old, so cat is the oldest.
        long now = System.currentTimeMillis() / 1000;
        // Cat is the only picture in bucket 2, Download, while the other two share bucket 1,
        // Camera; that gives two albums plus the all-pictures entry.
        File cat = photo(emotions, "cat.png", 0xFFCC6633, 2, "Download", now - 30);
        photo(emotions, "beach.png", 0xFF3366CC, 1, "Camera", now - 20);
        photo(emotions, "boat.png", 0xFF33CC66, 1, "Camera", now - 10);

        // the sticker screen opens the picker over the media store, without a camera tile
        emotions.onAddExpressionClick();
        Intent intent = shadowOf(emotions).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // the albums load 50 ms after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Three children means every picture is in the grid and no camera tile was added.
        Host.await(() -> grid.getChildCount() == 3);
        assertEquals("所有图片", ((Button) picker.findViewById(R.id.group_btn)).getText().toString());

        // the album list switches the grid to one album; its picture goes to the sticker screen
        picker.findViewById(R.id.group_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GroupPickerDialog dialog = (GroupPickerDialog) picker.getSupportFragmentManager().findFragmentByTag("group");
        ListView albums = dialog.getView().findViewById(R.id.listview);
        // The list has three entries, all pictures and then the two albums, with Download expected
        // at index 2 and so Camera at index 1.
        assertEquals(3, albums.getAdapter().getCount());
        assertEquals("Download", ((PhotoGroup) albums.getAdapter().getItem(2)).name);
        // picking all pictures again adds no camera tile
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing all pictures again keeps the count at 3, so reselecting it does not insert a
        // camera tile.
        assertEquals(3, grid.getAdapter().getItemCount());
        picker.findViewById(R.id.group_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list view is fetched again from the reopened dialog rather than reused from the
        // first opening.
        albums = ((GroupPickerDialog) picker.getSupportFragmentManager().findFragmentByTag("group")).getView().findViewById(R.id.listview);
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download", ((Button) picker.findViewById(R.id.group_btn)).getText().toString());
        // The Download album holds one picture, the cat; the wait also covers its thumbnail so
        // that the tap lands on a bound image.
        Host.await(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_img)).getDrawable() != null);
        ClickThrottle.resetClickTime();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_img).performClick();
        Intent add = shadowOf(emotions).getNextStartedActivity();
        assertEquals(AddEmotionActivity.class.getName(), add.getComponent().getClassName());
        // The chosen file is passed on as a plain path in the PickPhoto extra, not as a URI.
        assertEquals(cat.getPath(), add.getStringExtra("PickPhoto"));
    }
}
