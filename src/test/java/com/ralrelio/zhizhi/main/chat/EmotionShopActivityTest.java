/*
 * Pages, searches and collects stickers on the shop screen. Three stickers are added with a page
 * size of two, so the list must ask for a second page before it shows all three. A search narrows
 * the list to one sticker, and two taps on its card add it to and then remove it from both the
 * server's owned list and CustomEmoticonStore. An empty search restores the full list, and png is
 * shared with MyEmotionsActivityTest for small distinct images.
 */
package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class EmotionShopActivityTest {

    /**
     * A 4 by 3 image with only the top-left pixel set, so different rgb values give different PNG
     * bytes.
     */
    static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Raw sizes are passed as measure specs; their mode bits are zero, so this measures
        // UNSPECIFIED with sizes 1080 and 1920.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listSearchAndCollect() throws Exception {
        HttpStandIn http = Host.start();
        http.state().pageSize = 2;
        http.addShopEmotion("cat smile", png(1));
        StandInState.Emotion dog = http.addShopEmotion("dog", png(2));
        http.addShopEmotion("cat cry", png(3));
        long uid = Host.login("13900000011", "Amy");

        EmotionShopActivity activity = Robolectric.buildActivity(EmotionShopActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_emotion);
        // The checks read the adapter's data list, which grows as pages arrive. Redoing the layout
        // inside each await binds the last card again so it can ask for more.
        BaseQuickAdapter<EmotionInfo, ?> adapter = (BaseQuickAdapter<EmotionInfo, ?>) list.getAdapter();
        // pages of two: binding the last card asks for the next page
        Host.await(() -> laidOut(list) != null && adapter.getData().size() == 3);

        // search by name
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("dog");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> adapter.getData().size() == 1);
        assertEquals(dog.emotionId, adapter.getData().get(0).getEmotionId());

        // a tap on the card collects it: the server and the keyboard's store have it
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ctl_card_root).performClick();
        Host.await(() -> CustomEmoticonStore.containsEmotion(activity, dog.emotionId));
        assertTrue(adapter.getData().get(0).isHas());
        assertEquals(1, http.state().owned(uid).size());

        // a second tap takes it back out of both
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ctl_card_root).performClick();
        Host.await(() -> !CustomEmoticonStore.containsEmotion(activity, dog.emotionId));
        assertFalse(adapter.getData().get(0).isHas());
        assertEquals(0, http.state().owned(uid).size());

        // clearing the search brings the whole list back
        search.setText("");
        // The full list returns in pages again, so the layout is redone each time the condition is
        // checked.
        Host.await(() -> laidOut(list) != null && adapter.getData().size() == 3);
    }
}
