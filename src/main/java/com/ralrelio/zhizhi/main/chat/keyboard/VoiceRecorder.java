/*
 * Records AMR narrow-band voice clips from the microphone into a voice folder on external storage
 * through one shared MediaRecorder. It also checks microphone access with a short AudioRecord
 * read. startRecording configures the recorder and starts a one-second RxJava timer; each tick
 * reports elapsed time, samples volume and posts countdown events near the end. At maxDuration the
 * timer stops and a send event goes out on EventBus. stopRecording must follow to stop and release
 * the recorder, drop the timer and give up audio focus.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.model.event.SendVoiceMessageEvent;
import com.ralrelio.zhizhi.model.event.VoiceCountDownEvent;
import com.ralrelio.zhizhi.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class VoiceRecorder {

    private static File voiceFile;
    private static VoiceRecorder instance = null;
    private static MediaRecorder recorder = null;
    /**
     * The limit is in milliseconds. It is public and mutable, and it also drives the countdown
     * arithmetic in the timer.
     */
    public static int maxDuration = 60 * 1000;
    /**
     * Divisor for raw amplitude before the decibel conversion in updateVolume.
     */
    private final float amplitudeThreshold = 80;
    private int elapsedTime;
    private int lastCountdown;
    private boolean micChecked;
    private boolean recording = false;
    private Disposable timerDisposable;
    private VolumeListener volumeListener;
    private String voiceDir;

    private void onVolumeChanged(int volume) {
    }

    private VoiceRecorder(Context context) {
        // voiceDir is always null at this point, so the path is always external storage plus
        // "/voice/". The folder is created if it is missing.
        if (voiceDir == null) {
            voiceDir = Environment.getExternalStorageDirectory() + "/voice/";
        }
        File dir = new File(voiceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static VoiceRecorder getInstance() {
        // Lazily creates the single instance from the application context.
        if (instance == null) {
            instance = new VoiceRecorder(ApplicationLike.getAppContext().getApplicationContext());
        }
        return instance;
    }


    private void disposeTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    private synchronized void updateVolume() {
        if (recorder != null) {
            // For example, an amplitude of 8000 gives a ratio of 100 and 20·log10(100) = 40.
            // Ratios of 1 or below give 0.
            float voice = recorder.getMaxAmplitude() / amplitudeThreshold;
            int volume = (int) (voice > 1 ? 20 * Math.log10(voice) : 0);
            onVolumeChanged(volume);
        }
    }


    /**
     * Synchronized with updateVolume so the recorder isn't released while its amplitude is being
     * read.
     */
    public synchronized void stopRecording(Context context) {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                deleteVoiceFile();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
        recording = false;
        disposeTimer();
        AppUtils.requestAudioFocus(context, false);
    }

    public void startRecording(Context context, String fileName) {
        // An existing recorder is reused, and reset clears its earlier setup before the source,
        // format and encoder are set again.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        AppUtils.requestAudioFocus(context, true);
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // fileName is appended directly to voiceDir, which already ends in a slash.
        voiceFile = new File(voiceDir + fileName);
        recorder.setOutputFile(voiceFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
            // RxJava's interval emits 0 after the first second, then 1, 2 and so on, one per
            // second.
            Observable.interval(1000L, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                @Override
                public void onNext(Long aLong) {
                    handleTick(aLong);
                }

                public void handleTick(Long tick) {
                    // Because the first tick is 0, elapsedTime lags wall time by one second: at 1
                    // s it reads 0, at 2 s it reads 1000.
                    elapsedTime = (int) (tick * 1000);
                    if (volumeListener != null) {
                        volumeListener.onVolume(elapsedTime);
                    }
                    if (elapsedTime < maxDuration) {
                        updateVolume();
                        // With a 60000 ms limit the countdown starts at tick 51, giving (60000 −
                        // 51000) / 1000 = 9, and runs down to 1.
                        if (elapsedTime > 50 * 1000) {
                            int time = (maxDuration - elapsedTime) / 1000;
                            if (lastCountdown != time) {
                                lastCountdown = time;
                                EventBus.getDefault().post(new VoiceCountDownEvent(lastCountdown));
                            }
                        }
                    } else {
                        // At the limit only the timer is stopped and the send event posted;
                        // stopRecording isn't called from here.
                        disposeTimer();
                        EventBus.getDefault().post(new SendVoiceMessageEvent());
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Resets the counters for the new session and keeps the disposable so
                    // stopRecording can end the timer.
                    elapsedTime = 0;
                    lastCountdown = -1;
                    timerDisposable = disposable;
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    elapsedTime = 0;
                }
            });
        } catch (IOException | RuntimeException e) {
            // If prepare or start fails, recording stays false, no timer runs, and the recorder
            // and audio focus are released.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            AppUtils.requestAudioFocus(context, false);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public boolean checkMicAvailable() {
        // Only a successful test is cached. After a failure, the next call tests the microphone
        // again.
        if (!micChecked) {
            micChecked = testMicrophone();
            return micChecked;
        }
        return true;
    }

    /**
     * Opens a 44.1 kHz stereo 16-bit capture and tries one 1024-byte read. It returns false if the
     * capture can't start, and true if the read succeeds or the recorder reports stopped.
     */
    public boolean testMicrophone() {
        int bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            record.release();
            return false;
        }
        if ((record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) ||
                (record.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)) {
            byte[] bytesBuffer = new byte[1024];
            // A recorder already reported stopped skips the read and counts as available.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                int result = record.read(bytesBuffer, 0, bytesBuffer.length);
                if (result == AudioRecord.ERROR_INVALID_OPERATION || result <= 0) {
                    record.release();
                    return false;
                }
                record.stop();
            }
            record.release();
        } else {
            record.release();
            return false;
        }
        return true;
    }

    public void deleteVoiceFile() {
        // Deletes only the file from the most recent startRecording, since voiceFile is replaced
        // on each start.
        if (voiceFile != null && voiceFile.exists()) {
            voiceFile.delete();
        }
    }

    public File getVoiceFile() {
        return voiceFile;
    }

    public String getVoiceDir() {
        return voiceDir;
    }

    public interface VolumeListener {

        void onVolume(int duration);
    }


}
