package com.prisarel.login;

import java.util.Timer;

/**
 * The restart countdown's count and its start. 015 named it TaskScheduler5 where LoginCommand14
 * starts it and LoginState where its task, 015's LoginTimeoutTask, reads and lowers the count (the
 * build's LoginState is another class). No part declares it; written from those callers and the
 * admins' countdown command (016's ContextCommand). One value marks both a countdown stopped and
 * none running: the task's own stop code.
 */
public class RestartCountdown {
    static final int IDLE = LoginTimeoutTask.state;
    static volatile int state = IDLE;
    private static LoginTimeoutTask task;

    public static synchronized void schedule(int seconds) {
        if (seconds <= 0) {
            throw new IllegalArgumentException(String.valueOf(seconds));
        }
        // A call while one runs stops it: its next tick shows the stop title and cancels.
        if (state != IDLE) {
            state = IDLE;
            return;
        }
        // The first tick counts down before it shows, so the count starts one higher.
        state = seconds + 1;
        // A stopped task that has not ticked since never saw the stop: it ends here, so only one
        // task counts down.
        if (task != null) {
            task.cancel();
        }
        task = new LoginTimeoutTask();
        new Timer().scheduleAtFixedRate(task, 0L, 1000L);
    }

    /**
     * Lowers the count by one, as the task calls it each second while the count is above zero; a
     * stop written since the task's check stays.
     */
    static synchronized int countDown() {
        return state > 0 ? state-- : state;
    }
}
