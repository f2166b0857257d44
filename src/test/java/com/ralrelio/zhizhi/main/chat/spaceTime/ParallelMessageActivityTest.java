package com.ralrelio.zhizhi.main.chat.spaceTime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.view.message.ChatParallelChooseView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatParallelLeftView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatParallelRightView;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.ParallelTimeChecker;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/** Parallel messages, two texts of which the receiver gets the one they pick; both ways. */
@RunWith(RobolectricTestRunner.class)
public class ParallelMessageActivityTest {

    private static <T extends View> T row(ChatActivity chat, Class<T> type) {
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    /** The user's last message of that type, as their app would sync it, once there are count of them. */
    private static JsonObject last(ImStandIn im, long uid, String type, int count) {
        JsonObject found = null;
        int n = 0;
        for (JsonObject message : im.messages(uid)) {
            if (type.equals(message.get("msg_type").getAsString())) {
                found = message;
                n++;
            }
        }
        return n == count ? found : null;
    }

    private static ParallelMessageActivity openComposer(ChatActivity chat) {
        ClickThrottle.resetClickTime(); // the user's taps are more than a second apart
        chat.findViewById(R.id.btn_parallel).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ParallelMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ParallelMessageActivity.class, intent).setup().get();
    }

    /** The server is up before the app starts, so the application's login/zzInit brings the parallel window. */
    @BeforeClass
    public static void serverFirst() {
        HttpStandIn.start();
    }

    @Test
    public void sendAndChoose() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        Host.await(() -> ParallelTimeChecker.getInstance().isParallelTime(RuntimeEnvironment.getApplication()) && Host.isFriend(bob));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_parallel).getVisibility());

        // Amy writes two texts and sends them; Bob gets one parallel message
        ParallelMessageActivity composer = openComposer(chat);
        EditText first = composer.findViewById(R.id.pev_first).findViewById(R.id.et_parallel);
        Host.await(first::isEnabled);
        first.setText("first world");
        composer.findViewById(R.id.btn_next).performClick();
        ((EditText) composer.findViewById(R.id.pev_second).findViewById(R.id.et_parallel)).setText("second world");
        Host.await(() -> true);
        composer.findViewById(R.id.btn_send).performClick();
        Host.await(() -> composer.isFinishing() && last(im, bob, "parallel", 1) != null);
        JsonObject sent = last(im, bob, "parallel", 1);

        // until Bob has picked, a second one can't be written: the composer counts down
        ParallelMessageActivity again = openComposer(chat);
        Host.await(() -> again.findViewById(R.id.pev_first).findViewById(R.id.tv_count_down).getVisibility() == View.VISIBLE);
        again.finish();

        // Bob picks the second text: Amy's chat tells her, and a tap shows the text he got
        Map<String, String> choice = new HashMap<>();
        choice.put("choose_index", "2");
        choice.put("parallel_id", sent.getAsJsonObject("msg_content").get("parallel_id").getAsString());
        choice.put("message_id", sent.get("id").getAsString());
        http.call(bob, "chat/chooseParallelMessage", choice);
        Host.await(() -> row(chat, ChatParallelChooseView.class) != null);
        TextView notice = row(chat, ChatParallelChooseView.class).findViewById(R.id.content_text);
        assertEquals("Bob已收到  第二时空消息", notice.getText().toString());
        ClickThrottle.resetClickTime(); // the user's taps are more than a second apart
        notice.performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("second world", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("已接收", ((TextView) row(chat, ChatParallelRightView.class).findViewById(R.id.tv_tips)).getText().toString());
        dialog.dismiss();

        // Bob sends Amy two texts; she taps while the first one shows, and gets it
        Map<String, String> texts = new HashMap<>();
        texts.put("to_uid", String.valueOf(amy));
        texts.put("content_list", "[\"left world\",\"right world\"]");
        JsonObject reply = http.call(bob, "chat/sendParallelMessage", texts);
        JsonObject content = new JsonObject();
        content.add("parallel_id", reply.get("parallel_id"));
        content.add("expire_time", reply.get("expire_time"));
        im.send(bob, 0, String.valueOf(amy), "parallel", content);
        Host.await(() -> row(chat, ChatParallelLeftView.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(chat, ChatParallelLeftView.class).findViewById(R.id.rl_container).performClick();
        Host.await(() -> "left world".equals(((TextView) row(chat, ChatParallelLeftView.class).findViewById(R.id.tv_content)).getText().toString()));
        // (Bob's own choice above is the first choose_parallel in his chat)
        Host.await(() -> last(im, bob, "choose_parallel", 2) != null);
        assertEquals(1, last(im, bob, "choose_parallel", 2).getAsJsonObject("msg_content").get("choose_index").getAsInt());

        // Bob sends two more; Amy taps at once, before the new row's first frame plays, and gets the first
        texts.put("content_list", "[\"left again\",\"right again\"]");
        reply = http.call(bob, "chat/sendParallelMessage", texts);
        content.add("parallel_id", reply.get("parallel_id"));
        content.add("expire_time", reply.get("expire_time"));
        im.send(bob, 0, String.valueOf(amy), "parallel", content);
        Host.await(() -> newest(chat, ChatParallelLeftView.class) != row(chat, ChatParallelLeftView.class));
        newest(chat, ChatParallelLeftView.class).findViewById(R.id.rl_container).performClick();
        Host.await(() -> last(im, bob, "choose_parallel", 3) != null);
        assertEquals(1, last(im, bob, "choose_parallel", 3).getAsJsonObject("msg_content").get("choose_index").getAsInt());
    }

    /** The lowest row of that type, which shows the newest such message. */
    private static <T extends View> T newest(ChatActivity chat, Class<T> type) {
        T found = row(chat, type);
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                found = type.cast(list.getChildAt(i));
            }
        }
        return found;
    }
}
