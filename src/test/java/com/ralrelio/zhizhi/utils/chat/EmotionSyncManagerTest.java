/*
 * Checks that sticker changes recorded on the HttpStandIn server for a user reach the local
 * keyboard store through the EmotionSyncManager singleton. A sync is first started with no active
 * network, and only then is the user logged in, which runs a full download. Each later startSync
 * picks up the queued add, top and del changes. The test polls CustomEmoticonStore until the
 * expected count appears, then checks the order, weight and icon path of the stored entries.
 */
package com.ralrelio.zhizhi.utils.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class EmotionSyncManagerTest {

    /**
     * Encodes a 6x4 PNG with only its top-left pixel set to rgb, so stickers given different
     * colours get different bytes, and registers it as a shop emotion; the returned record carries
     * the emotionId and file name the assertions compare against.
     */
    private static StandInState.Emotion sticker(HttpStandIn http, String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return http.addShopEmotion(name, out.toByteArray());
    }

    @Test
    public void changesFromAnotherDeviceReachTheKeyboardStore() throws Exception {
        HttpStandIn http = Host.start();
        StandInState.Emotion cat = sticker(http, "cat", 1);
        StandInState.Emotion dog = sticker(http, "dog", 2);
        Context app = RuntimeEnvironment.getApplication();
        // a sync that fails while the device is offline leaves the next one free to run
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the first startSync run offline; idling the main
        // looper lets that attempt settle before the saved network info is put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EmotionSyncManager.getInstance().startSync(app);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        long uid = Host.login("13900000041", "Amy");
        // logging in ran the first, full download (of an empty collection)
        Host.await(() -> PreferenceUtil.get(app, "PreferenceIsDownloadFinishEmotion" + uid, false));

        // the other device adds two stickers; the next sync brings both
        http.changeEmotion(uid, "add", cat);
        http.changeEmotion(uid, "add", dog);
        EmotionSyncManager.getInstance().startSync(app);
        // Both adds must arrive before the count reaches 2, and the sticker added last is expected
        // first in the stored list.
        Host.await(() -> CustomEmoticonStore.loadEmoticons(app).size() == 2);
        assertEquals(dog.emotionId, CustomEmoticonStore.loadEmoticons(app).get(0).getEmotionId());

        // it moves cat to the top and removes dog
        http.changeEmotion(uid, "top", cat);
        http.changeEmotion(uid, "del", dog);
        EmotionSyncManager.getInstance().startSync(app);
        Host.await(() -> CustomEmoticonStore.loadEmoticons(app).size() == 1);
        List<CustomEmoticonEntity> stored = CustomEmoticonStore.loadEmoticons(app);
        assertEquals(cat.emotionId, stored.get(0).getEmotionId());
        // After top and del, cat is expected to be the only entry, to carry weight 3, and to have
        // an icon URI ending in the server's /media/ path for its file.
        assertEquals(3, stored.get(0).getWeight());
        assertTrue(stored.get(0).getIconUri().endsWith("/media/" + cat.file));
    }
}
