package com.ralrelio.zhizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.login.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/**
 * The start command (README): does the host's part under Robolectric. The stand-in servers start, the
 * Application named in the manifest is created, the MAIN/LAUNCHER activity opens and hands on to the
 * next screen; the texts on screen are printed and the window is saved as target/start.png. With
 * -Dstart.user=&lt;phone&gt; that user is logged in already and a friend's message waits for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        HttpStandIn http = Host.start();
        String phone = System.getProperty("start.user");
        if (phone != null) {
            // a user who logged in before and granted what the app asks for; a friend on the stand-in writes to them
            Host.grantRequestedPermissions();
            long friend = http.addUser("13900000000", "secret", "Friend").uid;
            long me = Host.login(phone, "Me");
            ImStandIn im = ImStandIn.start();
            im.befriend(me, friend);
            im.sendText(friend, me, "你好");
            Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(friend), 0) != null);
        }
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("hands on to another app: " + next);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("IM link: " + (ImManager.getInstance().getConnectState() == 0 ? "connected" : "not connected"));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved: " + png.getAbsolutePath());
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("hint: " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
