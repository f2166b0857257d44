package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.TextMessage;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static List<String> texts(ChatActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) activity.chatRv.getAdapter()).getData()) {
            if (item instanceof ZZMessage && ((ZZMessage) item).getMsgContent() instanceof TextMessage) {
                texts.add(((TextMessage) ((ZZMessage) item).getMsgContent()).getContent());
            }
        }
        return texts;
    }

    /**
     * LinkTextUtils's link colours are hidden strings in the code (Color.parseColor("")); nothing is put in
     * their place, so the test hands it its web link with the library's own colour.
     */
    static void defaultLinks() throws Exception {
        java.lang.reflect.Field filters = com.ralrelio.zhizhi.utils.LinkTextUtils.class.getDeclaredField("linkFilters");
        filters.setAccessible(true);
        filters.set(null, new ArrayList<>(java.util.Collections.singletonList(new com.klinker.android.link_builder.Link(android.util.Patterns.WEB_URL))));
    }

    @Test
    public void openChatAndPageThroughHistory() throws Exception {
        defaultLinks();
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        for (int i = 1; i <= 20; i++) {
            im.sendText(bob, amy, "line " + i);
        }
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null
                && ImManager.getInstance().getConversation(String.valueOf(bob), 0).getUnreadCount() == 20);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        Intent intent = shadowOf(home).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Host.await(() -> texts(activity).size() == 15);
        System.out.println("texts " + texts(activity));
        activity.chatRv.smoothScrollToPosition(0);
        Host.await(() -> texts(activity).size() == 20);
        System.out.println("texts " + texts(activity));
    }
}
