/*
 * Walks the user page, opened from the home cover, through nickname, signature, birthday and
 * avatar edits, checking each on screen and in the server's user record. Each edit opens a panel
 * added as the last child of the content view. settle runs the looper past the slide animations,
 * and ClickThrottle.resetClickTime clears the tap throttle so quick successive clicks still
 * register. The activity is kept in a field so the helpers can reach the panel and the page's text
 * views.
 */
package com.ralrelio.zhizhi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.user.ZZCodeDialog;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class UserPageViewTest {
    private MainActivity activity;

    /** Runs the main looper on past the dialogs' slide animations. */
    private static void settle() {
        // Advances the main looper by 500 ms of its clock, the span this test relies on for slide
        // animations to finish and their callbacks to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The panel the last tap laid over the screen. */
    private View dialog() {
        // Takes the content view's last child, so it is correct only right after a tap that added
        // a panel; otherwise it returns whatever view was added last.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Settles before the tap so an earlier panel has closed, resets the throttle so the tap is not
     * dropped as too soon, and settles after it so the new panel is in place before its et_content
     * is looked up.
     */
    private void edit(int field, String text) {
        settle();
        ClickThrottle.resetClickTime();
        activity.findViewById(field).performClick();
        settle();
        ((EditText) dialog().findViewById(R.id.et_content)).setText(text);
    }

    /**
     * Looks the id up inside the user page view only, so a view with the same id elsewhere on the
     * screen is not picked up.
     */
    private String shown(int id) {
        return ((TextView) activity.findViewById(R.id.user_page_view).findViewById(id)).getText().toString();
    }

    @Test
    public void editsReachTheServerAndShow() throws IOException {
        HttpStandIn http = Host.start();
        Host.login("13900000011", "Amy");
        StandInState.User amy = http.user("13900000011");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserPageView page = activity.findViewById(R.id.user_page_view);
        activity.findViewById(R.id.iv_cover).performClick();
        settle();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("Amy", ((TextView) page.findViewById(R.id.tv_nickname).findViewById(R.id.tv_name)).getText().toString());
        // with the default avatar, the avatar guide is shown over a blurred copy of the screen
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_guide).getVisibility());
        View screen = activity.getWindow().getDecorView();
        // Draws the whole decor view into a bitmap of the screen's size while the guide's blurred
        // backdrop is in place; nothing is asserted, so this part passes as long as drawing does
        // not throw.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        // an empty nickname can't be saved: Done just closes the panel
        edit(R.id.tv_nickname, " ");
        // A single space counts as empty: the finish button is disabled, and Done from the
        // keyboard only closes the panel, leaving the server's nickname unchanged.
        EditText field = dialog().findViewById(R.id.et_content);
        assertFalse(dialog().findViewById(R.id.btn_finish).isEnabled());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("Amy", amy.nickname);

        edit(R.id.tv_nickname, "Amy Lee");
        dialog().findViewById(R.id.btn_finish).performClick();
        // Waits for the page to show the new name, then checks that the server record and the
        // in-memory user info agree with it.
        Host.await(() -> "Amy Lee".equals(((TextView) page.findViewById(R.id.tv_nickname).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("Amy Lee", amy.nickname);
        assertEquals("Amy Lee", UserInfoManager.getInstance().getUserInfo().getNickName());
        settle();

        // the code card shows the new name
        page.findViewById(R.id.ll_zhizhi_code).performClick();
        // The card is read with getLatestDialog, so it must be the most recent dialog shown;
        // dismissing it keeps it from covering the next edit.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ZZCodeDialog && card.isShowing());
        assertEquals("Amy Lee", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.dismiss();

        edit(R.id.tv_edit_signature, "hello there");
        dialog().findViewById(R.id.btn_finish).performClick();
        Host.await(() -> "hello there".equals(shown(R.id.tv_signature)));
        assertEquals("hello there", amy.sign);

        // the birthday panel saves the date its wheels show (the default one here)
        settle();
        // The birthday panel is saved without moving its wheels, so the default date they show is
        // what the server should store as 1995-6-15 and the page should display with its sign
        // name.
        ClickThrottle.resetClickTime();
        activity.findViewById(R.id.view_birthday_clickable_region).performClick();
        settle();
        dialog().findViewById(R.id.btn_save).performClick();
        Host.await(() -> "6月15日".equals(shown(R.id.tv_birthday_num)));
        assertEquals("双子座", shown(R.id.tv_birthday_name));
        assertEquals("1995-6-15", amy.birthday);
        settle();

        // the avatar the picker hands back is uploaded and becomes the user's image
        String oldImage = amy.image;
        // A four-byte file in the cache directory acts as the picked picture; its bytes are no
        // real image, and the server is expected to store exactly those 4 bytes.
        File picture = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Both storage permissions are granted before the avatar tap, so the picker can be
        // launched for a result.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        page.findViewById(R.id.iv_avatar).performClick();
        Host.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The result copies the picker's intent and adds PHOTO_PATH_LIST holding the file's URI,
        // then is delivered with RESULT_OK as if the picker had returned it.
        Intent result = new Intent(pick.intent);
        result.putStringArrayListExtra("PHOTO_PATH_LIST", new ArrayList<>(Arrays.asList(Uri.fromFile(picture).toString())));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // The wait ends only once the server's image has changed from before and the local user
        // info holds the same new value, so the upload and the local update have both happened.
        Host.await(() -> !amy.image.equals(oldImage) && amy.image.equals(UserInfoManager.getInstance().getUserInfo().getImage()));
        assertEquals(4, http.media(amy.image).length);
    }
}
