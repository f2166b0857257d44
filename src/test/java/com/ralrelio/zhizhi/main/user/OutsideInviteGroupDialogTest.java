/*
 * Follows a group invite from outside the app and back out again. When MainActivity starts, it
 * picks up a clipboard text holding Bob's zzId and the group id joined by @, shows it as an
 * OutsideInviteGroupDialog, and empties the clipboard. Joining adds Amy to the group, sends
 * access_group to the members, stores a group avatar on the server and opens ChatActivity. Then
 * GroupDetailActivity leads to MessageInviteActivity, backed by an AddressBook contacts provider,
 * and its contact row starts an SMS carrying Amy's own zzId@gid invite. The native graphics mode
 * and the BeforeClass server start are both preconditions for this path.
 */
package com.ralrelio.zhizhi.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.AddressBook;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.group.GroupDetailActivity;
import com.ralrelio.zhizhi.main.group.MessageInviteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import standin.http.HttpStandIn;
import standin.http.StandInState;
import standin.im.ImStandIn;

// the collage redraws each avatar through createScaledBitmap and recycles the copy: legacy graphics hands back the cached avatar itself
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OutsideInviteGroupDialogTest {

    /** The app asks zzInit for the invite patterns as it starts, so the HTTP stand-in comes first. */
    @BeforeClass
    public static void serverFirst() {
        // Started once before any test, so the server is up when Robolectric creates the
        // application for the first test.
        HttpStandIn.start();
    }

    @Test
    public void joinTheGroupFromAnInviteThenInviteByTextMessage() {
        HttpStandIn http = Host.start();
        StandInState.User bob = http.addUser("13900000032", "secret", "Bob");
        long cat = http.addUser("13900000033", "secret", "Cat").uid;
        long amy = Host.login("13900000031", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob.uid);
        // Bob creates Club with Cat as a member and without Amy, so the member count becomes 3
        // only after Amy joins.
        String gid = im.createGroup(bob.uid, "Club", cat);

        // Amy copied Bob's text-message invite (user/inviteGroup) and opens the app
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invite is the inviter's zzId, an @, then the group id, embedded in the surrounding
        // message text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Bob邀请你加入只只，只只号 " + bob.zzId + "@" + gid));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> home.getSupportFragmentManager().findFragmentByTag("outsideInvite") != null);
        OutsideInviteGroupDialog dialog = (OutsideInviteGroupDialog) home.getSupportFragmentManager().findFragmentByTag("outsideInvite");
        Host.await(() -> dialog.getView() != null);
        assertEquals("Club", ((TextView) dialog.getView().findViewById(R.id.tv_nickname)).getText().toString());
        // An empty clip shows the invite was consumed, so it is not offered again on a later
        // start.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // joining uploads a collage with her avatar, tells the members and opens the chat
        dialog.getView().findViewById(R.id.ll_add_or_chat).performClick();
        // (home has asked for permissions before: those screens are passed over)
        Intent[] chat = new Intent[1];
        // The array cell lets the lambda keep the matching intent. Other started activities, such
        // as permission screens, are read and discarded until ChatActivity appears.
        Host.await(() -> (chat[0] = shadowOf(home).getNextStartedActivity()) != null
                && chat[0].getComponent().getClassName().equals(ChatActivity.class.getName()));
        assertEquals(gid, chat[0].getStringExtra("targetId"));
        // Read from Cat's view of the conversation: Bob, Cat and now Amy make 3.
        assertEquals(3, im.conversation(gid, cat).getAsJsonArray("members").size());
        List<JsonObject> heard = im.messages(cat);
        // The newest message Cat received must be of type access_group.
        assertEquals("access_group", heard.get(heard.size() - 1).getAsJsonObject("msg_content").get("type").getAsString());
        // avatar_url must name media that HttpStandIn actually stored.
        assertTrue(http.media(im.conversation(gid, cat).get("avatar_url").getAsString()) != null);

        // a member invites a contact by text message, with the invite that leads back here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The contacts authority is served by AddressBook, whose static entries list holds one
        // contact, so the invite list should bind exactly one row.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook());
        AddressBook.entries.add(new String[]{"Dan", "13900000034"});
        Intent intent = new Intent(app, GroupDetailActivity.class).putExtra("extraDiscussionId", gid);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.iv_invite_with_background).performClick();
        Host.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent invite = shadowOf(detail).getNextStartedActivity();
        assertEquals(MessageInviteActivity.class.getName(), invite.getComponent().getClassName());
        MessageInviteActivity contacts = Robolectric.buildActivity(MessageInviteActivity.class, invite).setup().get();
        RecyclerView list = contacts.findViewById(R.id.rv_user);
        Host.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Uri.parse("sms:13900000034"), sms.getData());
        String text = sms.getStringExtra("sms_body");
        // The body must carry Amy's zzId, not Bob's, joined to gid by @, so the text a recipient
        // copies leads back to this group.
        assertTrue(text, text.contains(http.user("13900000031").zzId + "@" + gid));
    }
}
