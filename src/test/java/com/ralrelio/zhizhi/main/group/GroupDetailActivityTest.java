/*
 * Walks one group through its life in GroupDetailActivity: rename, changing sides, adding and
 * removing members, do not disturb, and quitting. The group is created directly through
 * ImManager.createGroup. The detail screen is then reached the way a user would, from
 * ChatActivity's "more" button. Each action is checked two ways: on the server, through the member
 * and lastNotice helpers, which read ImStandIn state for the group stored in gid; and on screen,
 * through row, which finds a member's tile in the purple or blue side list. Do not disturb has no
 * UI, so it is set by binding IMService and calling its AIDL handler.
 */
package com.ralrelio.zhizhi.main.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.ipc.IMService;
import com.ralrelio.zhizhi.im.model.IGetDataCallback;
import com.ralrelio.zhizhi.im.model.IHandler;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.main.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

// the collage redraws each avatar through createScaledBitmap and recycles the copy: legacy graphics hands back the cached avatar itself
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
    /**
     * Kept in fields so the helpers can reach the IM side and the group; gid is set once
     * createGroup succeeds.
     */
    private ImStandIn im;
    private String gid;

    /** The member's entry in the group as the stand-in keeps it, or null. */
    private JsonObject member(long uid) {
        // Reads the group as seen by that same uid, and returns the member object whose uid
        // matches; null means the user is not listed.
        for (JsonElement member : im.conversation(gid, uid).getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("uid").getAsLong() == uid) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /** The notice the user last got about the group: its type ("rename", "add_member", ...). */
    private String lastNotice(long uid) {
        List<JsonObject> messages = im.messages(uid);
        // Takes the newest message; an empty message list makes get(-1) throw, so this helper is
        // only called after a notice is expected.
        JsonObject content = messages.get(messages.size() - 1).getAsJsonObject("msg_content");
        return content.get("type").getAsString();
    }

    /** The row of the member list that shows this user (0 = the switch-side tile). */
    private View row(RecyclerView list, long uid) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's view holder carries its ZZDiscussionUser; the change-side tile is matched
            // by passing uid 0, every other row by its real uid.
            ZZDiscussionUser user = ((GroupDetailAdapter.GroupDetailHolder) list.getChildViewHolder(list.getChildAt(i))).getUser();
            if (user.isChangeSideBtn() ? uid == 0 : user.getUid() == uid) {
                return list.getChildAt(i);
            }
        }
        // Returning null lets callers wait for a row to appear as well as to disappear.
        return null;
    }

    /** A tap, then the frame after it (Butter Knife takes one tap per frame). */
    private static void click(View view) {
        view.performClick();
        Host.await(() -> true);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; views that are
     * neither TextView nor ViewGroup never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void manageTheGroup() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000022", "secret", "Bob").uid;
        long cat = http.addUser("13900000023", "secret", "Cat").uid;
        long dan = http.addUser("13900000024", "secret", "Dan").uid;
        long amy = Host.login("13900000021", "Amy");
        im = ImStandIn.start();
        im.befriend(amy, bob);
        im.befriend(amy, cat);
        im.befriend(amy, dan);
        // createGroup below needs the three friends to be known to ImManager.
        Host.await(() -> ImManager.getInstance().getFriendCount() == 3);
        // A one-element array lets the anonymous callback hand the result out; onError does
        // nothing, so on failure made[0] stays null and the next wait does not pass.
        ZZDiscussion[] made = new ZZDiscussion[1];
        // Only Bob and Cat go in at first, so Dan can be added through the picker later.
        ImManager.getInstance().createGroup("Team", "", Arrays.asList(String.valueOf(bob), String.valueOf(cat)),
                new MessageCallbacks.DiscussionCallback() {
                    @Override
                    public void onSuccess(ZZDiscussion discussion) {
                        made[0] = discussion;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
        Host.await(() -> made[0] != null);
        gid = made[0].getId();

        // in the group's chat the header shows the members (and an add entry), "more" the detail
        Context app = RuntimeEnvironment.getApplication();
        // Conversation type 2 with the group id as target opens the group's chat.
        Intent open = new Intent(app, ChatActivity.class).putExtra("convType", 2).putExtra("targetId", gid);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        click(chat.findViewById(R.id.ll_conv_name));
        // The member preview lives in a popup window, so it is found through the application's
        // latest PopupWindow, not through the activity.
        RecyclerView preview = shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_group);
        // Four entries: the three members plus the add entry named in the comment above.
        Host.await(() -> preview.getChildCount() == 4);
        click(chat.findViewById(R.id.fl_more));
        Intent[] intent = new Intent[1];
        // Assigning inside the condition consumes each started activity in turn until one is
        // GroupDetailActivity, discarding any others.
        Host.await(() -> (intent[0] = shadowOf(chat).getNextStartedActivity()) != null
                && intent[0].getComponent().getClassName().equals(GroupDetailActivity.class.getName()));
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent[0]).setup().get();
        TextView name = activity.findViewById(R.id.tv_group_name);
        RecyclerView purple = activity.findViewById(R.id.rv_group_purple);
        RecyclerView blue = activity.findViewById(R.id.rv_group_blue);
        // The name and all three members arrive asynchronously; all three start in the blue list.
        Host.await(() -> "Team".equals(name.getText().toString()) && blue.getChildCount() == 3);

        // rename: the group and every member get the new name
        click(activity.findViewById(R.id.cl_edit_group_name));
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("Weekend");
        click(activity.findViewById(R.id.btn_save));
        Host.await(() -> "Weekend".equals(im.conversation(gid, bob).get("name").getAsString()));
        Host.await(() -> "Weekend".equals(name.getText().toString()));
        assertEquals("rename", lastNotice(cat));

        // Bob moves to side 1 from his app: the screen shows that side, with the tile to join it
        JsonObject side = new JsonObject();
        side.addProperty("group_id", gid);
        side.addProperty("side", 1);
        // Sent as Bob's own client request, so Amy's app learns of the move only through the IM
        // link.
        im.request(bob, "group.SwitchGroupSide", side);
        // With Bob on side 1, the purple list shows him plus the uid-0 tile for joining that side.
        Host.await(() -> row(purple, bob) != null && row(purple, 0) != null);

        // the tile moves Amy there too, for everyone
        click(row(purple, 0).findViewById(R.id.iv_avatar));
        Host.await(() -> member(amy).get("side").getAsInt() == 1);
        assertEquals("switch_side", lastNotice(bob));
        // After Amy moves, the change-side tile appears in the blue list instead.
        Host.await(() -> row(purple, amy) != null && row(blue, 0) != null);

        // add Dan through the friend picker; the new collage goes with it
        click(activity.findViewById(R.id.iv_add));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        AddFriendIntoGroupActivity picker = Robolectric.buildActivity(AddFriendIntoGroupActivity.class, pick).setup().get();
        RecyclerView friends = picker.findViewById(R.id.rv_friend_list);
        Host.await(() -> friends.getChildCount() == 3);
        // Dan's row is found by its text because the order of the three friend rows is not fixed
        // by the test.
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (shows(friends.getChildAt(i), "Dan")) {
                click(friends.getChildAt(i));
            }
        }
        click(picker.findViewById(R.id.btn_finish));
        Host.await(() -> member(dan) != null);
        assertEquals("add_member", lastNotice(dan));
        assertEquals("add_member", lastNotice(bob));
        Host.await(() -> row(blue, dan) != null);

        // the leader removes Cat, who hears of it too
        click(activity.findViewById(R.id.iv_edit));
        click(row(blue, cat).findViewById(R.id.iv_kick));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.await(() -> member(cat) == null);
        assertEquals("remove_member", lastNotice(cat));
        assertEquals("remove_member", lastNotice(dan));
        Host.await(() -> row(blue, cat) == null);
        // Leaves edit mode before the following steps.
        click(activity.findViewById(R.id.tv_complete));

        // do not disturb has no screen: the IM service sets it, for Amy alone
        IHandler[] handler = new IHandler[1];
        // Binding with BIND_AUTO_CREATE creates IMService if needed; Stub.asInterface turns the
        // binder into the handler interface.
        app.bindService(new Intent(app, IMService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                handler[0] = IHandler.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE);
        Host.await(() -> handler[0] != null);
        boolean[] done = new boolean[1];
        handler[0].setGroupIsNotDisturb(gid, true, new IGetDataCallback.Stub() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        Host.await(() -> done[0]);
        // Only Amy's own flag changes on the server; Bob's stays false, and the app's cached group
        // follows.
        assertTrue(member(amy).get("is_not_disturb").getAsBoolean());
        assertFalse(member(bob).get("is_not_disturb").getAsBoolean());
        assertTrue(ImManager.getInstance().getGroup(gid, false).getIsNotDisturb());

        // quit: Amy leaves, the others are told, and the app drops the group and leaves the screen
        click(activity.findViewById(R.id.tv_quit));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // RESULT_OK is the signal that the screen has finished after a successful quit.
        Host.await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        // Bob and Dan remain after Amy leaves and Cat was removed.
        assertEquals(2, im.conversation(gid, bob).getAsJsonArray("members").size());
        assertEquals("quit", lastNotice(bob));
        assertNull(ImManager.getInstance().getGroup(gid, false));
    }
}
