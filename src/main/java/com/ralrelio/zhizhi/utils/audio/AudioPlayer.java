/*
 * Plays voice clips through one shared MediaPlayer, and first downloads a clip into the recorder's
 * voice directory when no local copy exists. play finds the local file, installs the caller's
 * listener, and then either plays at once or downloads first. Both paths end in startPlayback,
 * which stops a clip that is already playing when it is tapped again, or else prepares a new
 * player asynchronously so that onPrepared starts it. The player and the current Uri are static,
 * so every caller shares them; onCompletion and stop release the player, report false to the
 * listener and call requestAudioFocus with false.
 */
package com.ralrelio.zhizhi.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrelio.zhizhi.main.chat.keyboard.VoiceRecorder;
import com.ralrelio.zhizhi.utils.AppUtils;

import java.io.File;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static AudioPlayer instance = null;
	/**
	 * Replaced for each new clip and null after stop, release or completion, so every use either
	 * checks it or recreates it.
	 */
	private static MediaPlayer player = null;
	/**
	 * Uri of the clip prepared last; startPlayback compares it to tell a second tap on the same
	 * clip from a request for a new one.
	 */
	private static Uri currentUri = null;
	/**
	 * Told true when preparation of a clip has started, and false when playback ends or a newer
	 * play call takes over.
	 */
	private PlaybackListener listener;
	private CompletionCallback completionCallback;

	public interface CompletionCallback {
		void onComplete();
	}

	public static AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	private AudioPlayer(){

	}

	private void playFileAndNotify(File file, Context context) {
		// played is false when this tap stopped the same clip or when setDataSource failed.
		boolean played = startPlayback(context, Uri.fromFile(file));
        if (listener != null) {
            listener.onPlaybackChanged(played);
        }
	}

	/**
	 * Builds the same target path as play, so the downloaded file is the one play finds next time.
	 * Passing true for pending means the downloader calls back only for the most recent pending
	 * request, so when several clips are tapped quickly only the last one plays.
	 */
	private void downloadAndPlay(String url, final Context context) {
        if (!TextUtils.isEmpty(url)) {
			String[] stringSplit = url.split("/");
			String fileName = stringSplit[stringSplit.length - 1];
			String filePath = VoiceRecorder.getInstance().getVoiceDir() + fileName;
			final File file = new File(filePath);
            FileDownloader.getInstance().download(context.getApplicationContext(), file, url, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(File file) {
                    playFileAndNotify(file, context);
                }
            }, true);

        }

	}

	public void setCompletionCallback(CompletionCallback completionCallback) {
		this.completionCallback = completionCallback;
	}

	/**
	 * 设置播放监听
	 */
	public void setPlaybackListener(PlaybackListener playbackListener) {
		this.listener = playbackListener;
	}

	/**
	 * The file name is the last URL segment, so ".../a/b/123.amr" maps to the voice directory plus
	 * "123.amr". The old listener is told false before it is replaced, so its view leaves the
	 * playing state. An empty URL does nothing.
	 */
	public void play(String voiceUrl, Context context, PlaybackListener playbackListener) {
		if (!TextUtils.isEmpty(voiceUrl)) {
			String[] stringSplit = voiceUrl.split("/");
			String fileName = stringSplit[stringSplit.length - 1];
			String filePath = VoiceRecorder.getInstance().getVoiceDir() + fileName;
			File file = new File(filePath);
			// 尝试恢复播放状态
			if (listener != null) {
			    listener.onPlaybackChanged(false);
            }
            setPlaybackListener(playbackListener);

			if (!file.exists()) {
				downloadAndPlay(voiceUrl, context);
			} else {
				playFileAndNotify(file, context);
			}
		}

	}

    /**
     * Returns true once preparation has started, not once sound begins; onPrepared starts the
     * sound later.
     */
    public boolean startPlayback(Context context, Uri voiceUri) {
        boolean playStart = true;
        if (player == null) {
            player = new MediaPlayer();
        }
        //当正在播放该段语音时，停止播放
        if (player.isPlaying() && currentUri != null && currentUri.equals(voiceUri)) {
            playStart = false;
            player.stop();
            player.release();
            player = null;
        } else {
            AppUtils.requestAudioFocus(AppUtils.getAppContext(), true);
            // Any earlier player is released before a fresh one is built, so only one clip plays
            // at a time.
            player.stop();
            player.release();
            player = null;
            player = new MediaPlayer();
            currentUri = voiceUri;
            // setDataSource can throw IOException; in that case the new player stays unprepared
            // and false is returned.
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(context, currentUri);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.prepareAsync();
            } catch (IOException e) {
                playStart = false;
                e.printStackTrace();
            }

        }
        return playStart;
    }

	public void stop() {
		release();
        if (listener != null) {
            listener.onPlaybackChanged(false);
        }
        AppUtils.requestAudioFocus(AppUtils.getAppContext(), false);
    }

	/**
	 * Does nothing when no player exists. Unlike stop, it neither notifies the listener nor
	 * changes audio focus.
	 */
	public void release() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Releasing the shared player here makes the next startPlayback build a new one. The
		// listener, the completion callback and audio focus are then updated in that order.
		player.release();
		player = null;
        if (listener != null) {
            listener.onPlaybackChanged(false);
        }
		if (completionCallback != null) {
			completionCallback.onComplete();
		}
		AppUtils.requestAudioFocus(AppUtils.getAppContext(), false);
	}

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }


    public interface PlaybackListener {

        void onPlaybackChanged(boolean playing);

    }
}
