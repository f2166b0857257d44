package com.ralrelio.zhizhi.main.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.CodeResultActivity;
import com.ralrelio.zhizhi.main.user.UserActivity;
import com.ralrelio.zhizhi.utils.XorBase64Codec;
import com.yzq.zxinglibrary.camera.CameraManager;
import com.yzq.zxinglibrary.encode.CodeCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class AddFriendAndCreateGroupActivityTest {
    private AddFriendAndCreateGroupActivity activity;

    /** Opens the scan view and, once it has faded in and the camera waits for a frame, holds the picture in front of it. */
    private void scan(String content) throws Exception {
        activity.findViewById(R.id.rl_scan).performClick();
        Host.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.viewPager.getVisibility() == View.INVISIBLE && activity.getCaptureHandler() != null;
        });
        CameraManager.showPicture(CodeCreator.createQRCode(content, 400, 400, null));
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void findAFriendByIdAndByQrCode() throws Exception {
        HttpStandIn http = Host.start();
        StandInState.User bob = http.addUser("13900000032", "secret", "Bob");
        Host.login("13900000031", "Amy");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<AddFriendAndCreateGroupActivity> controller = Robolectric.buildActivity(AddFriendAndCreateGroupActivity.class).setup();
        activity = controller.get();
        Host.await(() -> activity.findViewById(R.id.et_search_add_friend) != null);
        android.widget.EditText search = activity.findViewById(R.id.et_search_add_friend);

        // an id nobody has
        search.setText("ZZ999");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("sorry没有找到你的小伙伴", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Bob's id opens his page
        search.setText(bob.zzId);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bob.uid, page.getLongExtra("UserId", 0));
        assertEquals("search", page.getStringExtra("extraApplySource"));

        // the camera's surface comes up
        Host.await(() -> !shadowOf(activity.previewView).getFakeSurfaceHolder().getCallbacks().isEmpty());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.previewView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // a code that is not ours
        scan("hello");
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("此二维码无效", result.getStringExtra("extraResultContent"));
        // back from the result, the main view fades in; the camera opens again on resume
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        Host.await(() -> activity.getCaptureHandler() != null);

        // Bob's code, in the form the scanner reads (the app's own codes lack its hidden prefix); the
        // scanner takes the id after the '@', and a fixed time keeps the picture the same in every run
        scan("http://qr.app.example?code=" + XorBase64Codec.encode("1700000000@" + bob.zzId));
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bob.uid, page.getLongExtra("UserId", 0));
        assertEquals("qrcode", page.getStringExtra("extraApplySource"));
    }
}
