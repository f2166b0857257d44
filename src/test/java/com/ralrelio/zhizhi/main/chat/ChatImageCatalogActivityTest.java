package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.view.message.ChatImageBaseView;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.MaxTextureSizeUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.view.photobrowser.PhotoBrowserDialog;
import com.ralrelio.zhizhi.view.photobrowser.view.TransformImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/** A chat's pictures in the photo browser (original, save) and in the chat's image catalog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatImageCatalogActivityTest {

    private static byte[] png(int rgb, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An image message from Bob as the uploader fills it (1080/640 urls with the size, the original); the original's url. */
    private static String sendImage(HttpStandIn http, ImStandIn im, long bob, long amy, int rgb) throws Exception {
        String url = http.putMedia(png(rgb, 1080, 1440));
        String origin = http.putMedia(png(rgb, 1440, 1920));
        JsonObject content = new JsonObject();
        content.addProperty("image_1080", url + "!1080?width=1080&height=1440");
        content.addProperty("image_640", url + "!640");
        content.addProperty("origin_url", origin);
        content.addProperty("full", true);
        content.addProperty("size", 2048);
        im.send(bob, 0, String.valueOf(amy), "image", content);
        return origin;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static ChatImageBaseView firstImage(ChatActivity activity) {
        layout(activity.chatRv);
        for (int i = 0; i < activity.chatRv.getChildCount(); i++) {
            if (activity.chatRv.getChildAt(i) instanceof ChatImageBaseView) {
                return (ChatImageBaseView) activity.chatRv.getChildAt(i);
            }
        }
        return null;
    }

    private static PhotoBrowserDialog browser(android.support.v4.app.FragmentActivity activity) {
        PhotoBrowserDialog browser = (PhotoBrowserDialog) activity.getSupportFragmentManager().findFragmentByTag("photoBrowserDialog");
        return browser != null && browser.getView() != null ? browser : null;
    }

    @Test
    public void browseAndCatalog() throws Exception {
        // the GPU's texture limit, which MaxTextureSizeUtils asks EGL for (no EGL under Robolectric)
        Field maxTexture = MaxTextureSizeUtils.class.getDeclaredField("maxTextureSize");
        maxTexture.setAccessible(true);
        maxTexture.set(null, 4096);

        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        String firstOrigin = sendImage(http, im, bob, amy, 0x3F51B5);
        sendImage(http, im, bob, amy, 0xE91E63);
        Host.await(() -> ImManager.getInstance().getMessages(0, String.valueOf(bob)).size() == 2);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.await(() -> firstImage(activity) != null);

        // a tap on the first picture opens the browser on it, with the catalog button
        firstImage(activity).getIvImage().performClick();
        Host.await(() -> browser(activity) != null);
        PhotoBrowserDialog browser = browser(activity);
        View page = browser.getView();
        // (the save button shows from the start; the catalog button once the picture has loaded)
        Host.await(() -> page.findViewById(R.id.iv_catalog).getVisibility() == View.VISIBLE);

        // once the window is drawn and the enter transform has run, "查看原图" fetches the original
        View decor = browser.getDialog().getWindow().getDecorView();
        layout(decor);
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // (the first pass skips the picture; the next draws it)
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        TextView showOrigin = page.findViewById(R.id.tv_show_origin);
        Host.await(() -> showOrigin.getVisibility() == View.VISIBLE && showOrigin.getText().toString().equals("查看原图(2KB)"));
        showOrigin.performClick();
        TransformImageView photo = page.findViewById(R.id.photo_view);
        // (the download's progress is posted with delays: the clock moves on while waiting)
        Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return firstOrigin.equals(photo.getCurrentLoadUrl()) && showOrigin.getText().toString().equals("已完成");
        });
        Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return showOrigin.getVisibility() == View.GONE;
        });

        // save copies the picture into the app's gallery folder
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.findViewById(R.id.btn_save).performClick();
        Host.await(() -> new File(ImageUtil.zhizhiDir).list() != null && new File(ImageUtil.zhizhiDir).list().length == 1);

        // the catalog button opens the chat's image catalog; a tap there browses from that picture
        page.findViewById(R.id.iv_catalog).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatImageCatalogActivity.class.getName(), intent.getComponent().getClassName());
        ChatImageCatalogActivity catalog = Robolectric.buildActivity(ChatImageCatalogActivity.class, intent).setup().get();
        RecyclerView grid = catalog.findViewById(R.id.rv_image_list);
        Host.await(() -> grid.getAdapter().getItemCount() == 2);
        layout(grid);
        grid.getChildAt(1).performClick();
        Host.await(() -> browser(catalog) != null);
        ViewPager pager = browser(catalog).getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // once that picture has loaded, this browser still offers no catalog button
        Host.await(() -> ((TransformImageView) pager.findViewWithTag(1).findViewById(R.id.photo_view)).getCurrentLoadUrl() != null);
        assertEquals(View.GONE, browser(catalog).getView().findViewById(R.id.iv_catalog).getVisibility());
    }
}
