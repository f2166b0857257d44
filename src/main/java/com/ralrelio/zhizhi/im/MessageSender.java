/*
 * Sends chat messages through ImManager with one shared SendCallback and keeps failed ones in a
 * pending list for automatic resend. Outcomes go to a MessageSentEvent on the EventBus, to the
 * single registered SendListener, and to ImManager.onMessageSent for messages that are given up
 * on. A Timer checks every five seconds, and while the connect state is 0 and messages are pending
 * it posts to a Handler. That Handler resends each message still marked for it and restores its
 * last recorded upload percent.
 */
package com.ralrelio.zhizhi.im;

import android.os.Handler;
import android.os.Message;

import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.model.event.im.MessageSentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageSender {
    private SendListener listener;
    /**
     * Copy-on-write, so iteration and removal can overlap; addPending caps it at 20 messages.
     */
    private List<ZZMessage> pendingMessages = new CopyOnWriteArrayList<>();
    private Timer resendTimer = new Timer();
    private Map<Long, Integer> progressMap = new HashMap<>();

    private MessageCallbacks.SendCallback sendCallback = new MessageCallbacks.SendCallback() {
        @Override
        public void onSent(ZZMessage message) {
            EventBus.getDefault().post(new MessageSentEvent(message.getMsgLocalId(), message.getSentStatus(), message.getMsgContent().getType(), message.getId()));
            removePending(message.getMsgLocalId());
            if (listener != null) {
                listener.onFinished();
                progressMap.remove(message.getMsgLocalId());
            }
        }

        @Override
        public void onProgress(ZZMessage message, int percent) {
            if (listener != null) {
                listener.onProgress(message, percent);
                progressMap.put(message.getMsgLocalId(), percent);
            }
        }

        @Override
        public void onError(ZZMessage message, int errorCode, String errorMessage) {
            if (listener != null) {
                listener.onError(errorCode, errorMessage);
            }
            removePending(message.getMsgLocalId());
            // The message was already removed, so the default branch re-adds it at the end of the
            // list with needResend set. The listed codes are final: the message goes to
            // onMessageSent instead.
            switch (errorCode) {
                case 4:
                case 1001:
                case 1002:
                case 1314: {
                    ImManager.getInstance().onMessageSent(message);
                    progressMap.remove(message.getMsgLocalId());
                    break;
                }
                default: {
                    addPending(message);
                    break;
                }
            }
        }
    };

    public interface SendListener {
        void onProgress(ZZMessage message, int percent);

        void onFinished();

        void onError(int errorCode, String errorMessage);
    }

    private static class InstanceHolder {
        static MessageSender INSTANCE = new MessageSender();
    }

    public static MessageSender getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * A new listener replaces the old one. clearListener clears it only if the given listener is
     * still current, so an old owner cannot unset a newer one.
     */
    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    public void clearListener(SendListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }

    }

    public void send(ZZMessage message) {
        ImManager.getInstance().sendNewMessage(message, sendCallback);
    }

    public boolean isPending(long localId) {
        if (pendingMessages.size() != 0) {
            for (ZZMessage message : pendingMessages) {
                if (message.getMsgLocalId() == localId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When 20 entries are already queued, the oldest is handed to onMessageSent and dropped before
     * the new one joins. A message that is already pending is not added twice; it only gets its
     * recorded progress back.
     */
    public void addPending(ZZMessage message) {
        if (!isPending(message.getMsgLocalId())) {
            if (pendingMessages.size() >= 20) {
                ImManager.getInstance().onMessageSent(pendingMessages.get(0));
                pendingMessages.remove(0);
            }
            message.setNeedResend(true);
            pendingMessages.add(message);
        } else {
            if (progressMap.containsKey(message.getMsgLocalId())) {
                int percent = progressMap.get(message.getMsgLocalId());
                message.setProgress(percent);
            }
        }
    }

    /**
     * A TimerTask can be scheduled only once, so a second call throws IllegalStateException. The
     * first check runs immediately, then every 5000 ms.
     */
    public void startResendTimer() {
        resendTimer.schedule(resendTask, 0, 5 * 1000);
    }

    public void removePending(long localId) {
        for (ZZMessage message : pendingMessages) {
            if (message.getMsgLocalId() == localId) {
                pendingMessages.remove(message);
                break;
            }
        }
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created this singleton, which
     * must have a Looper.
     */
    private Handler resendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (ZZMessage message : pendingMessages) {
                if (message.isNeedResend()) {
                    resend(message);
                }
            }
        }
    };

    private TimerTask resendTask = new TimerTask() {
        @Override
        public void run() {
            if (pendingMessages.size() > 0 && ImManager.getInstance().getConnectState() == 0) {
                Message msg = new Message();
                resendHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Clearing needResend first stops the handler from resending this message again while the
     * attempt is in flight; a later retryable error sets it again through addPending. Preprocessed
     * content is sent as is; other content is uploaded first.
     */
    private void resend(ZZMessage message) {
        message.setNeedResend(false);
        if (progressMap.containsKey(message.getMsgLocalId())) {
            sendCallback.onProgress(message, progressMap.get(message.getMsgLocalId()));
        }
        if (message.getMsgContent().isPreprocessed()) {
            ImManager.getInstance().sendMessage(message, sendCallback);
        } else {
            ImManager.getInstance().sendMessageWithUpload(message, sendCallback);
        }
    }
}
