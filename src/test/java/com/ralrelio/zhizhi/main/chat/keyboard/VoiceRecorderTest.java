package com.ralrelio.zhizhi.main.chat.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/**
 * The Config registers Microphone as a shadow, which replaces AudioRecord's native calls with the
 * methods below for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceRecorderTest.Microphone.class)
public class VoiceRecorderTest {

    /**
     * The device's microphone. Robolectric's own AudioRecord shadow gives stereo 16-bit capture a
     * minimum buffer that is not a whole number of frames, which AudioRecord refuses.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * Gives a tenth of a second of 16-bit audio. For example, 8000 Hz stereo yields 8000 × 2 ×
         * 2 / 10 = 3200 bytes, which is 800 whole frames of 4 bytes.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return sampleRate * channelCount * 2 / 10;
        }

        /**
         * Reports a successful start without any hardware, so the recorder can begin.
         */
        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return AudioRecord.SUCCESS;
        }

        /**
         * Reports every requested byte as read without writing into audioData. The file's real
         * content is written by the test itself.
         */
        @Implementation
        protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            return sizeInBytes;
        }
    }

    /**
     * Returns the first voice message in the user's list that was sent by sender, or null.
     * Filtering by sender separates the clips Amy sends from the one the friend sends later.
     */
    private static JsonObject voice(ImStandIn im, long uid, long sender) {
        for (JsonObject msg : im.messages(uid)) {
            if ("voice".equals(msg.get("msg_type").getAsString()) && msg.get("sender_uid").getAsLong() == sender) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Sends one touch event at the view's horizontal centre. Down and up are separate events, and
     * y places the finger; height − 1 is the last pixel row still inside the view.
     */
    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void recordSendAndPlayVoice() throws Exception {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // switch to voice input; the first press asks for the microphone
        View talk = chat.findViewById(R.id.tv_voice_status);
        chat.findViewById(R.id.btn_voice_text_switch).performClick();
        Host.await(() -> talk.getVisibility() == View.VISIBLE);

        // the device: its microphone fills the recorder's file, and every clip lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the recorder's one-second ticks run on a clock the test moves
        TestScheduler clock = new TestScheduler();
        // The computation scheduler is swapped before any recording starts, so the recorder's
        // ticks are created on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // These bytes only need to be recognisable when the upload is compared later.
        byte[] recorded = "#!AMR\n recorded speech".getBytes("UTF-8");
        RecyclerView list = chat.findViewById(R.id.rv_chat);

        // let go at once: too short, nothing is sent
        touch(talk, MotionEvent.ACTION_DOWN, talk.getHeight() / 2f);
        Host.await(() -> VoiceRecorder.getInstance().isRecording());
        touch(talk, MotionEvent.ACTION_UP, talk.getHeight() - 1);
        Host.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("说话时间太短啦", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        assertNull(voice(im, bob, amy));

        // hold to talk: the clip is uploaded and sent, Bob gets it, and it shows as 3 s
        touch(talk, MotionEvent.ACTION_DOWN, talk.getHeight() / 2f);
        Host.await(() -> VoiceRecorder.getInstance().isRecording());
        // The recorder's file is filled while recording is still running, before the release
        // uploads it.
        Files.write(VoiceRecorder.getInstance().getVoiceFile().toPath(), recorded);
        // (the first tick, after one second, counts 0 ms; the second counts 1000 ms)
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        touch(talk, MotionEvent.ACTION_UP, talk.getHeight() - 1);
        Host.await(() -> voice(im, bob, amy) != null);
        JsonObject sent = voice(im, bob, amy);
        // The time of 3 matches the 3000 ms the media player shadow reports, while the test clock
        // counted only 1000 ms.
        assertEquals(3, sent.getAsJsonObject("msg_content").get("time").getAsInt());
        // The served bytes must be exactly the bytes written into the recorder's file.
        assertArrayEquals(recorded, http.media(sent.getAsJsonObject("msg_content").get("voice").getAsString()));
        // After a successful send the recorder's file is gone and a row for the message id is laid
        // out. The row shows the length followed by a double-prime mark.
        Host.await(() -> !VoiceRecorder.getInstance().getVoiceFile().exists() && row(list, sent.get("id").getAsString()) != null);
        assertEquals("3″", ((TextView) row(list, sent.get("id").getAsString()).findViewById(R.id.tv_time)).getText().toString());

        // with the network gone the upload fails; the clip is sent again once it is back
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored, and setting null makes the
        // device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        touch(talk, MotionEvent.ACTION_DOWN, talk.getHeight() / 2f);
        Host.await(() -> VoiceRecorder.getInstance().isRecording());
        Files.write(VoiceRecorder.getInstance().getVoiceFile().toPath(), recorded);
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        touch(talk, MotionEvent.ACTION_UP, talk.getHeight() - 1);
        // Polls the latest toast's text until the network-error message appears.
        Host.await(() -> "网络异常，请稍后重试".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network leads to a resend, so the friend's list ends with two voice
        // messages: the first clip and the retried one.
        Host.await(() -> im.messages(bob).stream().filter(msg -> "voice".equals(msg.get("msg_type").getAsString())).count() == 2);

        // Bob's voice arrives; tapping it fetches the clip and plays it, marking it read
        byte[] speech = "#!AMR\n bob speaking".getBytes("UTF-8");
        JsonObject content = new JsonObject();
        content.addProperty("voice", http.putMedia(speech));
        content.addProperty("time", 2);
        String id = im.send(bob, 0, String.valueOf(amy), "voice", content);
        Host.await(() -> row(list, id) != null);
        row(list, id).findViewById(R.id.rl_container).performClick();
        // The tap downloads the clip into the recorder's voice directory, named after the last
        // path segment of its key, and then a MediaPlayer is started.
        Host.await(() -> new File(VoiceRecorder.getInstance().getVoiceDir(), Uri.parse(content.get("voice").getAsString()).getLastPathSegment()).exists());
        Host.await(() -> players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED));
        // currentPlayingMessageId holds the tapped message while it plays. After the main looper
        // idles for the clip's 3 s it no longer does.
        assertEquals(id, ChatActivity.currentPlayingMessageId);
        Host.await(() -> voice(im, amy, bob).get("is_read").getAsInt() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(id, ChatActivity.currentPlayingMessageId);
    }

    /** The row that shows the message with that id (adapter position 0 is the loading header). */
    private static View row(RecyclerView list, String id) {
        // Maps a message id to its view. Data index i is adapter position i + 1 because of the
        // header, so findViewByPosition returns null until that position is laid out.
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ZZMessage && id.equals(((ZZMessage) items.get(i)).getId())) {
                return list.getLayoutManager().findViewByPosition(i + 1);
            }
        }
        return null;
    }
}
