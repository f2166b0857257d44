/*
 * Walks one device's IM link through a refused login, a working login after HTTP login, a kick
 * caused by the same user logging in on a second connection, and a return after logging in again.
 * Host supplies the HTTP side and the polling `await`, and ImStandIn plays the IM server, on which
 * the test also opens a raw socket as the second phone. The steps must run in this order: the
 * refusal needs a user who never logged in over HTTP, and the kick needs the first session to be
 * up.
 */
package com.ralrelio.zhizhi.im.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.connection.packet.message.ConnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ReturnCodePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;
import com.ralrelio.zhizhi.main.login.StartActivity;
import com.ralrelio.zhizhi.model.event.LoginEvent;
import com.ralrelio.zhizhi.model.login.LoginModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.Md5Util;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void refusedLoginThenKickedBySecondLoginThenBackIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpStandIn http = Host.start();
        // Bob's uid stays a long for the ImStandIn calls, while Cat's is turned into a String
        // because ImManager's init and connect take string ids.
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        String catId = String.valueOf(http.addUser("13900000003", "secret", "Cat").uid);
        ImStandIn im = ImStandIn.start();

        // a user kept on the device whose server session is gone: the IM login is refused with its return code
        int[] code = {-1};
        // Cat was added over HTTP but never logged in, so the IM login below has no server session
        // behind it and is refused.
        ImManager.getInstance().init(app, catId);
        // The callback writes into a one-element array because an anonymous class can only capture
        // effectively final locals; -1 means no answer yet, 0 means success and any other value is
        // the error code.
        ImManager.getInstance().connect(catId, new MessageCallbacks.ConnectCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                code[0] = errorCode;
            }

            @Override
            public void onSuccess() {
                code[0] = 0;
            }
        });
        // The answer may come on another thread, so the test polls rather than asserting at once.
        Host.await(() -> code[0] != -1);
        assertEquals(5, code[0]);
        assertEquals(3, ImManager.getInstance().getConnectState());

        // logged in over HTTP, the IM login goes through and messages come
        long amy = Host.login("13900000001", "Amy");
        // Amy is logged in over HTTP just before this; the conversation that appears after Bob's
        // text shows the IM link is carrying messages.
        im.befriend(amy, bob);
        im.sendText(bob, amy, "hi Amy");
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null);

        // the same user logs in on another phone: this one is kicked off and goes back to the start
        im.bindDevice("second-phone", amy);
        // This socket acts as Amy's second phone. bindDevice above lets connectPayload build a
        // login the server accepts for her. The try block keeps that session open until this
        // device has been kicked.
        try (Socket other = new Socket("api.app.example", im.port)) {
            OutputStream out = other.getOutputStream();
            Packet connect = new ConnectPacket("xdp", 1, 60, im.connectPayload("second-phone"));
            out.write(connect.getHeader());
            out.write(connect.getBody());
            out.flush();
            // `Packet.read` blocks until the server answers; return code 0 means the second login
            // was accepted. The flush before it makes sure the whole packet has been sent.
            assertEquals(0, ((ReturnCodePacket) Packet.read(other.getInputStream())).getReturnCode());
            // Being kicked shows up as the saved user info being cleared.
            Host.await(() -> UserInfoManager.getInstance().getUserInfo() == null);
        }
        // The kick starts StartActivity through the application, so the application's shadow
        // records the started intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        // logging in again on this phone brings the link back
        login("13900000001");
        // The unread count of 2 is the old "hi Amy" plus this message. It shows that the
        // conversation outlived the kick and that the restored link delivers again.
        im.sendText(bob, amy, "welcome back");
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null
                && ImManager.getInstance().getConversation(String.valueOf(bob), 0).getUnreadCount() == 2);
    }

    /** The app's own password login, as LoginByPasswordPresenter does it. */
    private static void login(String phone) {
        // Uses the app's own HttpClient and EventBus route instead of Host.login, so the reconnect
        // is driven the way the real app drives it.
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        // The password goes out as the MD5 hex of the same "secret" that addUser registered.
        params.put("password", Md5Util.md5Hex("secret"));
        LoginModel[] reply = new LoginModel[1];
        HttpClient.getInstance().create(ApiService.class).login(params)
                .setShowLoading(false)
                .setSuccessListener(model -> reply[0] = model)
                .execute();
        // execute() returns before the reply arrives, so the test waits for the success listener
        // to fill the array.
        Host.await(() -> reply[0] != null);
        // The user info is saved before LoginEvent is posted, so anything reacting to the event
        // finds a logged-in user.
        UserInfoManager.getInstance().saveUserInfo(reply[0].getUserinfo());
        EventBus.getDefault().post(new LoginEvent());
    }
}
