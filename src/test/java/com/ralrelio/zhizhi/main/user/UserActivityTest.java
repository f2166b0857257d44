/*
 * Walks through UserActivity for a friend: Amy and Bob are friends and share six groups. The test
 * checks the chat button, and draws the page once the cover bitmap has loaded. It opens a common
 * group, then opens the full list through the sixth entry. From the drop-down menu it sets a
 * remark and deletes the friend, then sends a new friend request. The more helper opens the menu
 * and taps a button in it, and text reads a TextView by id; both act on the activity field
 * assigned earlier in the test.
 */
package com.ralrelio.zhizhi.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.utils.UserNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActivityTest {
    private UserActivity activity;

    /** Taps a button of the "more" menu that drops down from the title bar. */
    private void more(int button) {
        activity.findViewById(R.id.btn_more).performClick();
        Host.await(() -> true);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The popup is a separate window that is not under the activity's views, so the most
        // recently added window view is taken as the menu.
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        popup.findViewById(button).performClick();
        Host.await(() -> true);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void remarkDeleteAndCommonGroupsOfAFriend() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000062", "secret", "Bob").uid;
        long amy = Host.login("13900000061", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        String[] groups = new String[6];
        for (int i = 0; i < groups.length; i++) {
            // Bob creates each group with Amy as a member, so all six are common to them.
            groups[i] = im.createGroup(bob, "Club" + i, amy);
        }
        Host.await(() -> ImManager.getInstance().getFriendCount() == 1);

        // from the friend list
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        UserNavigator.navigateToUser(list, bob);
        activity = Robolectric.buildActivity(UserActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Six adapter items: five groups plus the entry that opens the full list.
        Host.await(() -> activity.rvCommonGroup.getAdapter().getItemCount() == 6);
        assertEquals("聊聊天", text(R.id.tv_btn));
        // the cover, a bitmap-only load, still draws once it shows
        Host.await(() -> activity.ivBg.getDrawable() instanceof BitmapDrawable);
        View page = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at 1080x1920, then draws once into a real
        // ARGB_8888 bitmap, so an exception while drawing the loaded cover fails the test.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        page.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));

        // five groups and "look all", which lists all six
        Host.await(() -> activity.rvCommonGroup.findViewHolderForAdapterPosition(0) != null);
        activity.rvCommonGroup.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        activity.rvCommonGroup.scrollToPosition(5);
        Host.await(() -> activity.rvCommonGroup.findViewHolderForAdapterPosition(5) != null);
        // Position 5 is the full-list entry; it starts CommonGroupListActivity, whose title
        // reports all six groups.
        activity.rvCommonGroup.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        CommonGroupListActivity common = Robolectric.buildActivity(CommonGroupListActivity.class, all).setup().get();
        Host.await(() -> "我们的群（6）".equals(((TextView) common.findViewById(R.id.tv_title)).getText().toString()));

        // a remark
        more(R.id.btn_remark);
        EditText remark = activity.findViewById(R.id.et_content);
        remark.setText("Bobby");
        // the finger lifts off "完成", away from the more button
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        activity.findViewById(R.id.btn_finish).performClick();
        // The nickname row still shows Bob's own name, so the remark itself is checked on
        // ImManager's friend record.
        Host.await(() -> "昵称：Bob".equals(text(R.id.tv_nickname)));
        assertEquals("Bobby", ImManager.getInstance().getFriendWithStatus(String.valueOf(bob)).getRemark());

        // deleting the friend
        more(R.id.btn_delete_friend);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After deletion the button reads 加好友, and the server no longer pairs Amy and Bob as
        // friends.
        Host.await(() -> "加好友".equals(text(R.id.tv_btn)));
        assertFalse(im.areFriends(amy, bob));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());

        // and asking again
        activity.findViewById(R.id.ll_add_or_chat).performClick();
        // Tapping the same button again sends a request, and the label changes to 已申请.
        Host.await(() -> "已申请".equals(text(R.id.tv_btn)));
    }
}
