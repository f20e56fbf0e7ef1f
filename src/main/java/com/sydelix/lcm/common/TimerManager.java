package com.sydelix.lcm.common;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends message what=0 (arg1 = tick number, from 1) to the handler on every tick. With a maximum
 * number of ticks, what=1 follows the last one and the timer stops; without one it runs until
 * closeTimer().
 */
public class TimerManager {
    private final Handler handler;
    private final long delay;
    private final long period;
    private final int maxTimes;
    private Timer timer;
    private int times;

    public TimerManager(Handler handler, long delay, long period) {
        this(handler, delay, period, 0);
    }

    public TimerManager(Handler handler, long delay, long period, int maxTimes) {
        this.handler = handler;
        this.delay = delay;
        this.period = period;
        this.maxTimes = maxTimes;
    }

    public synchronized void startTimer() {
        closeTimer();
        times = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TimerManager.this) {
                    times++;
                    Message msg = handler.obtainMessage(0, times, 0);
                    handler.sendMessage(msg);
                    if (maxTimes > 0 && times >= maxTimes) {
                        handler.sendEmptyMessage(1);
                        closeTimer();
                    }
                }
            }
        }, Math.max(delay, 0), Math.max(period, 1));
    }

    public synchronized void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
