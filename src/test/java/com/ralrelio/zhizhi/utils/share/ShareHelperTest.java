/*
 * Checks how the invite buttons pick a channel from the installed apps. With neither QQ nor WeChat
 * installed, InviteFriendActivity shows one SMS button that opens MessageInviteActivity with a
 * message containing the user's invite code. After a package named com.tencent.mobileqq is
 * installed, the add-friend screen's invite button goes through QQ and ends with a success toast.
 */
package com.ralrelio.zhizhi.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.ralrelio.zhizhi.AddressBook;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.InviteFriendActivity;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.main.group.MessageInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Returns null while no toast has been shown, so the await loop keeps polling instead of
     * throwing; the text comes from the app's own toast layout, so the latest toast's view must
     * contain tv_toast.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void inviteBySmsWithoutQqAndWechatThenByQq() {
        HttpStandIn http = Host.start();
        Host.login("13900000091", "Amy");
        StandInState.User amy = http.user("13900000091");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        AddressBook.entries.add(new String[]{"Bob", "13900000092"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // neither QQ nor WeChat: the one button invites by SMS
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertEquals("短信邀请", ((TextView) invite.findViewById(R.id.tv_one)).getText().toString());
        invite.findViewById(R.id.btn_one).performClick();
        // The contacts screen is started asynchronously, so the test peeks until an intent appears
        // and only then takes it.
        Host.await(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent contacts = shadowOf(invite).getNextStartedActivity();
        assertEquals(MessageInviteActivity.class.getName(), contacts.getComponent().getClassName());
        String text = contacts.getStringExtra("inviteMessageContent");
        assertTrue(text, text.contains(amy.inviteCode));

        // with QQ on the phone, add friend offers a QQ invite, which goes out as a link
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        AddFriendAndCreateGroupActivity addFriend = Robolectric.buildActivity(AddFriendAndCreateGroupActivity.class).setup().get();
        // The invite view may be added after setup, so the test waits for it before clicking.
        Host.await(() -> addFriend.findViewById(R.id.iv_invite_with_background) != null);
        addFriend.findViewById(R.id.iv_invite_with_background).performClick();
        Host.await(() -> "qq邀请好友成功~".equals(toast()));
    }
}
