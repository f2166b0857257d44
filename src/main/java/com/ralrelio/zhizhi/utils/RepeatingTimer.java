/*
 * Throttles a trigger so that the listener runs at most once per interval. The first fire() runs
 * the listener at once and starts a cooldown on a main-looper Handler. Fires during the cooldown
 * collapse into one pending run when the cooldown ends, and that run starts another cooldown. The
 * lock guards the running and pending flags shared by fire() and the delayed tick.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RepeatingTimer {
    private Lock lock = new ReentrantLock();
    private boolean running;
    private boolean pending;
    /**
     * Cooldown length in milliseconds, passed to postDelayed.
     */
    private int interval;
    private Handler handler;
    private TriggerListener listener;
    private Runnable tick = new TickRunnable(this);

    // fires a trigger that arrived while waiting, then waits another interval
    class TickRunnable implements Runnable {
        final RepeatingTimer timer;

        TickRunnable(RepeatingTimer repeatingTimer) {
            this.timer = repeatingTimer;
        }

        @Override
        public void run() {
            this.timer.lock.lock();
            this.timer.running = false;
            if (this.timer.pending) {
                if (this.timer.listener != null) {
                    this.timer.listener.onTrigger();
                }
                this.timer.pending = false;
                this.timer.running = true;
                this.timer.handler.postDelayed(this.timer.tick, this.timer.interval);
            }
            this.timer.lock.unlock();
        }
    }

    public interface TriggerListener {
        void onTrigger();
    }

    public RepeatingTimer(Context context, TriggerListener triggerListener, int i) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = triggerListener;
        this.interval = i;
    }

    /**
     * Example with a 1000 ms interval: a fire at 0 runs the listener, fires at 200 and 700 only
     * set pending, and the tick at 1000 runs the listener once more and waits until 2000.
     */
    public void fire() {
        this.lock.lock();
        if (!this.running) {
            if (this.listener != null) {
                this.listener.onTrigger();
            }
            this.running = true;
            this.handler.postDelayed(this.tick, this.interval);
        } else {
            this.pending = true;
        }
        this.lock.unlock();
    }

    @Override
    protected void finalize() throws Throwable {
        this.handler.removeCallbacksAndMessages(null);
        super.finalize();
    }
}
