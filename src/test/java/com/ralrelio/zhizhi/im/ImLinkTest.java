package com.ralrelio.zhizhi.im;

import static org.junit.Assert.assertEquals;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.im.model.ZZConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {

    @Test
    public void messageFromAFriendReachesTheStoreAndConversationList() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        im.sendText(bob, amy, "hi Amy");
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null);
        ZZConversation conversation = ImManager.getInstance().getConversation(String.valueOf(bob), 0);
        assertEquals(1, conversation.getUnreadCount());
    }
}
