package com.ralrelio.zhizhi.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.utils.ClickThrottle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** The text bubble laid out in the chat list that shows this text, or null. */
    private static TextView bubble(ChatActivity activity, String text) {
        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerView create its child
        // views here. Only children laid out in that area are searched, and the match is on the
        // whole text.
        View list = activity.findViewById(R.id.rv_chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            TextView textView = ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.tv_text_message);
            if (textView != null && text.equals(textView.getText().toString())) {
                return textView;
            }
        }
        return null;
    }

    @Test
    public void aLinkInAMessageOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000042", "secret", "Bob").uid;
        long amy = Host.login("13900000041", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        String text = "看看 www.app.example/act/page 吧";
        im.sendText(bob, amy, text);
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null);

        // the chat opens from the home list as the app has it, for a user who granted what the app asks for
        Host.grantRequestedPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_chat);
        // Position 0 is the header, so Bob's conversation is at position 1.
        Host.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        ClickThrottle.resetClickTime();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_content_chat_list).performClick();
        // The chat is built from the exact intent the home row started.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.await(() -> bubble(chat, text) != null);

        // tapping the link opens the web screen on it; a bare host gets http://
        TextView bubble = bubble(chat, text);
        // Exactly one clickable span must cover the link inside the text.
        ClickableSpan[] spans = ((Spanned) bubble.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The click starts WebActivity through the application, so the application's shadow
        // records the intent.
        spans[0].onClick(bubble);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.app.example/act/page", intent.getStringExtra("webUrl"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://www.app.example/act/page", shadowOf(webView).getLastLoadedUrl());
        // The user agent ends with " uid/" and Amy's uid.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" uid/" + amy));

        // links inside the page stay in it; another scheme goes only to an app that is installed
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load the page itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.app.example/act/next"));
        // true means the app handles the URL itself. With no activity resolving that scheme here,
        // no activity is started, which the next line checks.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/chat"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
