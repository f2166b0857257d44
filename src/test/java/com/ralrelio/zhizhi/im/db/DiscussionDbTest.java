/*
 * Checks discussion (group chat) operations made through the IM service's AIDL handler: create, a
 * rename by another member, adding and removing a member, renaming, setting a nickname,
 * do-not-disturb, and quitting. Each step is checked in up to three places: ImStandIn's server
 * view (member order, the last notice each user got), the local copy that
 * `ImManager.findDiscussion` returns, and the home and chat screens. The `im` and `did` fields are
 * set during the test and read by `members` and `lastNotice`, so those helpers work only after the
 * discussion exists.
 */
package com.ralrelio.zhizhi.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.ipc.IMService;
import com.ralrelio.zhizhi.im.model.ICreateDiscussionCallback;
import com.ralrelio.zhizhi.im.model.IGetDataCallback;
import com.ralrelio.zhizhi.im.model.IHandler;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class DiscussionDbTest {
    /**
     * Set in the test after ImStandIn starts; members and lastNotice query it.
     */
    private ImStandIn im;
    /**
     * The id of the discussion under test, filled in once createDiscussion succeeds.
     */
    private String did;

    /** The IM service's handler, bound as ImManager binds it. */
    private static IHandler bind() {
        // Binds IMService with BIND_AUTO_CREATE so the service starts if needed, then waits until
        // onServiceConnected has turned the binder into an IHandler proxy.
        Context app = RuntimeEnvironment.getApplication();
        IHandler[] handler = new IHandler[1];
        app.bindService(new Intent(app, IMService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                handler[0] = IHandler.Stub.asInterface(binder);
            }

            // Left empty because the test never unbinds.
            @Override
            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE);
        Host.await(() -> handler[0] != null);
        return handler[0];
    }

    /** A callback that records that the request succeeded. */
    private static class Done extends IGetDataCallback.Stub {
        /**
         * Set on the binder callback thread and polled by await.
         */
        boolean done;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFailed(int code, String message) {
            // A failure stops with the server's message instead of leaving done false forever.
            throw new AssertionError(message);
        }
    }

    private static void await(Done done) {
        Host.await(() -> done.done);
    }

    /**
     * Returns uids in the order the server lists them as `viewer` sees the discussion. The
     * assertions compare ordered lists, for example Amy, Bob, Cat after creation.
     */
    private List<Long> members(long viewer) {
        List<Long> uids = new java.util.ArrayList<>();
        for (JsonElement member : im.conversation(did, viewer).getAsJsonArray("members")) {
            uids.add(member.getAsJsonObject().get("uid").getAsLong());
        }
        return uids;
    }

    /** The type of the notice the user last got ("add_member", "rename", ...). */
    private String lastNotice(long uid) {
        // Reads only the newest message. With no messages, get(-1) throws, so call this only after
        // the user has received a notice.
        List<JsonObject> messages = im.messages(uid);
        return messages.get(messages.size() - 1).getAsJsonObject("msg_content").get("type").getAsString();
    }

    /**
     * Depth-first search over the view tree: any TextView matches on a substring of its text, a
     * ViewGroup matches if any child does, and any other view never matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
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
    public void discussionTopicsAndTheirNotices() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000042", "secret", "Bob").uid;
        long cat = http.addUser("13900000043", "secret", "Cat").uid;
        long dan = http.addUser("13900000044", "secret", "Dan").uid;
        long amy = Host.login("13900000041", "Amy");
        im = ImStandIn.start();
        IHandler handler = bind();

        // Amy starts a discussion with Bob and Cat; it is kept in DiscussionDb
        ZZDiscussion[] made = new ZZDiscussion[1];
        // An empty name and the other members as string uids; Amy, the caller, becomes the first
        // member.
        handler.createDiscussion("", Arrays.asList(String.valueOf(bob), String.valueOf(cat)), new ICreateDiscussionCallback.Stub() {
            @Override
            public void onSuccess(ZZDiscussion discussion) {
                made[0] = discussion;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        Host.await(() -> made[0] != null);
        did = made[0].getId();
        // Checked from Bob's side; Cat's last notice shows that invitees are told with
        // "add_member".
        assertEquals(Arrays.asList(amy, bob, cat), members(bob));
        assertEquals("add_member", lastNotice(cat));
        // The local copy holds all three: the creator plus the two invitees.
        assertEquals(3, ImManager.getInstance().findDiscussion(did).getMembers().size());

        // Bob renames it from his app: the home list shows the notice
        JsonObject rename = new JsonObject();
        // Bob's rename is sent straight to the server, so Amy learns of it only through the IM
        // push.
        rename.addProperty("discussion_id", did);
        rename.addProperty("name", "Picnic");
        im.request(bob, "discussion.ModifyDiscussionName", rename);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_chat);
        // Child 0 of the home list is the header, so the discussion row is child 1. The awaited
        // text is the rename notice with Bob's new name.
        Host.await(() -> list.getChildCount() > 1 && shows(list.getChildAt(1), "Bob修改群名为\"Picnic\""));

        // Amy's own changes go to the server, to DiscussionDb and to the others
        Done add = new Done();
        // Ids go to the handler as strings, as in createDiscussion.
        handler.addDiscussionMember(did, Arrays.asList(String.valueOf(dan)), add);
        await(add);
        assertEquals(Arrays.asList(amy, bob, cat, dan), members(dan));
        assertEquals("add_member", lastNotice(dan));
        assertEquals(4, ImManager.getInstance().findDiscussion(did).getMembers().size());

        // Cat gets a "remove_member" notice even though he is no longer in the list.
        Done remove = new Done();
        handler.removeDiscussionMember(did, Arrays.asList(String.valueOf(cat)), remove);
        await(remove);
        assertEquals(Arrays.asList(amy, bob, dan), members(bob));
        assertEquals("remove_member", lastNotice(cat));
        assertEquals(3, ImManager.getInstance().findDiscussion(did).getMembers().size());

        // The new name must reach both the server, as seen by Dan, and the local copy.
        Done name = new Done();
        handler.renameDiscussion(did, "Picnic Sunday", name);
        await(name);
        assertEquals("Picnic Sunday", im.conversation(did, dan).get("name").getAsString());
        assertEquals("Picnic Sunday", ImManager.getInstance().findDiscussion(did).getName());

        // Bob, a remaining member, is told with "rename_member".
        Done nickname = new Done();
        handler.modifyMyDiscussionNickName(did, "Captain", nickname);
        await(nickname);
        assertEquals("rename_member", lastNotice(bob));

        // Do-not-disturb is per user: it is true in Amy's view and stays false in Bob's.
        Done quiet = new Done();
        handler.setDiscussionIsNotDisturb(did, true, quiet);
        await(quiet);
        assertTrue(im.conversation(did, amy).get("is_not_disturb").getAsBoolean());
        assertFalse(im.conversation(did, bob).get("is_not_disturb").getAsBoolean());
        assertTrue(ImManager.getInstance().findDiscussion(did).getIsNotDisturb());

        // the chat screen shows the notices as notice rows
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("convType", 1).putExtra("targetId", did);
        // convType 1 with the discussion id opens the group chat.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        View root = chat.findViewById(android.R.id.content);
        // Both Amy's own add notice and Bob's earlier rename notice must appear as notice rows.
        Host.await(() -> shows(root, "你邀请Dan加入了群聊") && shows(root, "Bob修改群名为\"Picnic\""));

        // quitting leaves the server's list and drops the discussion here
        Done quit = new Done();
        // After quitting, the server lists only Bob and Dan, Dan is told with "quit", and the
        // local copy is gone.
        handler.quitDiscussion(did, quit);
        await(quit);
        assertEquals(Arrays.asList(bob, dan), members(bob));
        assertEquals("quit", lastNotice(dan));
        assertNull(ImManager.getInstance().findDiscussion(did));
    }
}
