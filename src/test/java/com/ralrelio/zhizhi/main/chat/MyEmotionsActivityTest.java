/*
 * Adds stickers from local pictures on the my-stickers screen, then reorders and removes them. The
 * fields hold the screen and its grid for the helpers. pick imitates the photo picker by posting
 * the file path on EventBus, which makes the screen start AddEmotionActivity, and then confirms
 * there. After two uploads, a repeated picture must be refused without an upload. In edit mode the
 * older sticker is moved to the top and then deleted, with the server's owned list and
 * CustomEmoticonStore checked after each step.
 */
package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyEmotionsActivityTest {
    /**
     * Set by the test before any helper runs; the helpers read both.
     */
    private MyEmotionsActivity activity;
    private RecyclerView grid;

    private void tapCell(int position) {
        // The same UNSPECIFIED measure as in EmotionShopActivityTest.
        // findViewHolderForAdapterPosition returns null for a position not laid out, which would
        // throw here.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** ButterKnife lets one click through per main-looper turn. */
    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Picks the file as the photo picker does, then confirms it on the add screen. */
    private AddEmotionActivity pick(File file) {
        // The screen reacts to the posted path by starting the add screen, which is then built
        // from the captured intent.
        EventBus.getDefault().post(new TextHolder(file.getPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddEmotionActivity add = Robolectric.buildActivity(AddEmotionActivity.class, intent).setup().get();
        add.findViewById(R.id.btn_sure).performClick();
        return add;
    }

    @Test
    public void addFromPictureMoveToTopAndRemove() throws Exception {
        HttpStandIn http = Host.start();
        long uid = Host.login("13900000021", "Amy");
        activity = Robolectric.buildActivity(MyEmotionsActivity.class).setup().get();
        grid = activity.findViewById(R.id.rv_emotions);

        // the add cell opens the photo picker for a sticker
        tapCell(0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must be started with the add-emoticons extra set.
        assertTrue(picker.getBooleanExtra(PhotoPickerActivity.EXTRA_IS_ADD_EMOTICONS, false));

        // two pictures are uploaded and land in the grid and the keyboard's store
        File first = new File(activity.getCacheDir(), "first.png");
        Files.write(first.toPath(), EmotionShopActivityTest.png(0x102030));
        File second = new File(activity.getCacheDir(), "second.png");
        Files.write(second.toPath(), EmotionShopActivityTest.png(0x405060));
        pick(first);
        // Each pick is awaited before the next, so the uploads finish in order.
        Host.await(() -> CustomEmoticonStore.loadEmoticons(activity).size() == 1);
        pick(second);
        Host.await(() -> CustomEmoticonStore.loadEmoticons(activity).size() == 2);
        // The grid shows the add cell plus the two stickers.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, http.state().owned(uid).size());
        List<CustomEmoticonEntity> stored = CustomEmoticonStore.loadEmoticons(activity);
        // The store lists the newest first, so index 1 is the first picture.
        long firstId = stored.get(1).getUserEmotionId();

        // the same picture again is not uploaded
        AddEmotionActivity again = pick(first);
        // For a picture already stored, confirming finishes the add screen without uploading.
        assertTrue(again.isFinishing());
        assertEquals(2, http.state().owned(uid).size());

        // in edit mode the older one moves to the top
        click(R.id.fl_edit);
        // In edit mode the test relies on position 1 being the older sticker; after the move it is
        // at position 0.
        tapCell(1);
        click(R.id.btn_move);
        Host.await(() -> CustomEmoticonStore.loadEmoticons(activity).get(0).getUserEmotionId() == firstId);

        // and is then removed on the server and here
        tapCell(0);
        click(R.id.btn_delete);
        Host.await(() -> CustomEmoticonStore.loadEmoticons(activity).size() == 1);
        assertEquals(1, http.state().owned(uid).size());
        // The sticker left, from the second picture, still has a user emotion id in the store.
        assertTrue(CustomEmoticonStore.findUserEmotionId(activity, stored.get(0).getEmotionId()) != 0);
    }
}
