/*
 * Holds a request packet and its key while an answer is awaited, and reports the outcome to a
 * TokenCallback on a newly started thread. startTimeout launches a watcher that sleeps 10 seconds
 * and then reports failure code 32003 unless complete or fail has already run. complete and fail
 * report success or the given code and interrupt that watcher. The completed and timedOut flags
 * are changed under the token's monitor, so a late answer and a timeout each report only while the
 * other path has not yet set its flag.
 */
package com.ralrelio.zhizhi.im.connection.callback;

import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

public class Token {

    private Packet message = null;
    private String key = null;
    /**
     * Wait in milliseconds (10000 = 10 s) before the watcher started by startTimeout gives up.
     */
    private final long timeout = 10000L;
    private Thread timeoutThread = null;
    private TokenCallback callback = null;
    private int errorCode = 0;
    /**
     * Set by notifyTimeout, under the token lock; afterwards complete and fail do nothing.
     */
    private boolean timedOut = false;
    /**
     * Set by complete or fail so that a watcher waking later skips its timeout report.
     */
    private boolean completed = false;

    public Token() {

    }

    /**
     * Runs only from the watcher while it holds the token lock. The listener is called on its own
     * thread, so listener code never runs inside that lock.
     */
    private void notifyTimeout() {
        if (callback != null) {
            final Token token = this;
            new Thread(new Runnable() {
                public void run() {
                    if (callback != null) {
                        // error code reported when no answer arrived in time
                        callback.onFailure(token, 32003);
                    }
                }
            }).start();
            timedOut = true;
        }
    }

    public Packet getMessage() {
        return message;
    }

    public void setMessage(Packet message) {
        this.message = message;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only the first call starts a watcher; later calls see timeoutThread set and return.
     */
    public void startTimeout() {
        if (timeoutThread == null) {
            timeoutThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // An interrupt from complete or fail ends this sleep, and the thread exits
                        // quietly through the empty catch without reporting.
                        Thread.sleep(timeout);
                        // Locking here makes the completed check and the timedOut update atomic
                        // with respect to the synchronized complete and fail.
                        synchronized (Token.this) {
                            if (!completed) {
                                notifyTimeout();
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
            timeoutThread.start();
        }
    }

    /**
     * Has no effect after a timeout. With no callback set, it neither reports nor marks the token
     * completed.
     */
    public synchronized void complete() {
        if (!timedOut) {
            if (callback != null) {
                final Token token = this;
                new Thread(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    }
                }).start();
                if (timeoutThread != null) {
                    timeoutThread.interrupt();
                }
                completed = true;
            }
        }
    }

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    /**
     * Works like complete, but passes errorCode to onFailure.
     */
    public synchronized void fail(int errorCode) {
        if (!timedOut) {
            if (callback != null) {
                final int finalErrorCode = errorCode;
                final Token token = this;
                new Thread(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(token, finalErrorCode);
                        }
                    }
                }).start();
                if (timeoutThread != null) {
                    timeoutThread.interrupt();
                }
                completed = true;
            }
        }
    }
}
