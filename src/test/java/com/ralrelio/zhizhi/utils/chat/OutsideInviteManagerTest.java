/*
 * Exercises the outside-invite flow on home, where both an invite text on the clipboard and a
 * pending invite code set on OutsideInviteManager make MainActivity show a dialog under the
 * fragment tag outsideInvite. The server is started once for the class before the app, and again
 * per test through Host.start. The activity controller is kept in a field, so awaitDialog can find
 * the dialog in whatever lifecycle state the test has driven the activity to.
 */
package com.ralrelio.zhizhi.utils.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.user.OutsideInviteFriendDialog;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class OutsideInviteManagerTest {
    /**
     * Set when home is built and reused after the pause, stop, restart and resume cycle, so both
     * dialogs are looked up in the same activity.
     */
    private ActivityController<MainActivity> home;

    /**
     * Polls until the outsideInvite fragment exists and has inflated its view; a fragment found
     * earlier would have a null view and make text() throw.
     */
    private Fragment awaitDialog() {
        Host.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("outsideInvite") != null
                && home.get().getSupportFragmentManager().findFragmentByTag("outsideInvite").getView() != null);
        return home.get().getSupportFragmentManager().findFragmentByTag("outsideInvite");
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** The server is up before the app starts, so the application's login/zzInit brings the invite patterns. */
    @BeforeClass
    public static void serverFirst() {
        HttpStandIn.start();
    }

    @Test
    public void invitesFromTheClipboardAndFromAnInviteCode() throws Exception {
        HttpStandIn http = Host.start();
        // Waiting for PreferenceMatchZzId to be non-empty means the init reply has been stored
        // before the clipboard text is set, so there is a pattern for the invite text to match.
        Host.await(() -> !PreferenceUtil.get(RuntimeEnvironment.getApplication(), "PreferenceMatchZzId", "").isEmpty());
        StandInState.User bob = http.addUser("13900000072", "secret", "Bob");
        StandInState.User carl = http.addUser("13900000073", "secret", "Carl");
        Host.login("13900000071", "Amy");

        // Bob's invite text was copied before the app came up
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a fixed prefix followed by the invited user's zzId, and it is set
        // before MainActivity is built so the first start sees it.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "邀请你加入只只 " + bob.zzId));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment friend = awaitDialog();
        assertTrue(friend instanceof OutsideInviteFriendDialog);
        assertEquals("Bob", text(friend, R.id.tv_nickname));
        // Tapping the add-or-chat row sends a friend request; the button text is polled because it
        // changes only after the server answers.
        friend.getView().findViewById(R.id.ll_add_or_chat).performClick();
        Host.await(() -> "已申请".equals(text(friend, R.id.tv_btn)));
        ((OutsideInviteFriendDialog) friend).dismiss();

        // the code Amy signed up with is Carl's; she leaves the app and comes back to it
        OutsideInviteManager.getInstance().setPendingInviteCode(carl.inviteCode);
        // Driving the activity back through its lifecycle is what makes it look at the pending
        // code again; the nickname is awaited because the inviter is fetched from the server.
        home.pause().stop().restart().resume();
        Fragment inviter = awaitDialog();
        Host.await(() -> "Carl".equals(text(inviter, R.id.tv_nickname)));
    }
}
