package com.ralrelio.zhizhi.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {

    @Test
    public void messagesReachTheStoreLiveAfterReconnectAndAsHistoryPages() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        String bobId = String.valueOf(bob);
        // live: the server's Notify makes the app sync the new message
        im.sendText(bob, amy, "hi Amy");
        Host.await(() -> ImManager.getInstance().getConversation(bobId, 0) != null);
        assertEquals(1, ImManager.getInstance().getConversation(bobId, 0).getUnreadCount());

        // offline: the network goes away, a message is sent meanwhile, and comes with the reconnect
        network(false);
        Host.await(() -> ImManager.getInstance().getConnectState() == 3);
        im.sendText(bob, amy, "while you were away");
        network(true);
        Host.await(() -> ImManager.getInstance().getConversation(bobId, 0).getUnreadCount() == 2);
        List<ZZMessage> stored = (List<ZZMessage>) load(bobId, null, false)[0];
        assertEquals("while you were away", text(stored.get(stored.size() - 1)));
        // nothing is stored before the oldest stored message
        assertTrue(((List<ZZMessage>) load(bobId, stored.get(0), false)[0]).isEmpty());

        // history: older pages of 15 come from the server, oldest first
        for (int i = 3; i <= 16; i++) {
            im.sendText(bob, amy, "text " + i);
        }
        Object[] page = load(bobId, null, true);
        List<ZZMessage> newest = (List<ZZMessage>) page[0];
        assertEquals(15, newest.size());
        assertEquals("text 16", text(newest.get(14)));
        assertEquals("while you were away", text(newest.get(0)));
        assertFalse((Boolean) page[1]);
        page = load(bobId, newest.get(0), true);
        List<ZZMessage> older = (List<ZZMessage>) page[0];
        assertEquals(1, older.size());
        assertEquals("hi Amy", text(older.get(0)));
        assertTrue((Boolean) page[1]);

        // offline, a hundred people befriend Amy and then Bob removes her: more than a page of
        // friend changes, all applied after the reconnect
        network(false);
        Host.await(() -> ImManager.getInstance().getConnectState() == 3);
        long last = 0;
        for (int i = 0; i < 100; i++) {
            last = http.addUser("1390001" + (1000 + i), "secret", "Friend " + i).uid;
            im.befriend(amy, last);
        }
        JsonObject delete = new JsonObject();
        delete.addProperty("uid", String.valueOf(amy));
        im.request(bob, "friend.DeleteFriend", delete);
        network(true);
        Host.await(() -> !Host.isFriend(bob));
        assertTrue(Host.isFriend(last));
    }

    /** Loads a page as ChatActivity.loadHistory does: from the store, or from the server once the store is used up. */
    private static Object[] load(String target, ZZMessage oldest, boolean fromServer) {
        Object[] page = new Object[2];
        ImManager.getInstance().loadMessages(0, target, oldest, oldest == null ? "" : oldest.getId(), 15, fromServer,
                new MessageCallbacks.MessageListCallback() {
                    @Override
                    public void onSuccess(List<ZZMessage> list, boolean hasPending, boolean finished) {
                        page[1] = finished;
                        page[0] = list;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        Host.await(() -> page[0] != null);
        return page;
    }

    private static String text(ZZMessage message) {
        return ((TextMessage) message.getMsgContent()).getContent();
    }

    /** The system's connectivity broadcast, as Android sends it when the network goes or comes. */
    private static void network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
