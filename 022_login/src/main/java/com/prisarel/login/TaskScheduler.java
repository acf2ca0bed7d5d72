package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {
    public LoginSession schedule(boolean sync, Runnable task);

    default public LoginSession schedule(boolean sync, Runnable task, long delay) {
        return this.schedule(sync, task, delay, TimeUnit.MILLISECONDS);
    }

    default public LoginSession schedule(boolean sync, Consumer<LoginSession> task, long delay) {
        return this.schedule(sync, task, delay, TimeUnit.MILLISECONDS);
    }

    public LoginSession schedule(boolean sync, Consumer<LoginSession> task);

    public LoginSession schedule(boolean sync, Runnable task, long delay, TimeUnit unit);

    default public LoginSession schedule(boolean sync, Runnable task, long delay, long period) {
        return this.schedule(sync, task, delay, period, TimeUnit.MILLISECONDS);
    }

    default public LoginSession schedule(boolean sync, Consumer<LoginSession> task, long delay, long period) {
        return this.schedule(sync, task, delay, period, TimeUnit.MILLISECONDS);
    }

    public LoginSession schedule(boolean sync, Runnable task, long delay, long period, TimeUnit unit);

    public LoginSession schedule(boolean sync, Consumer<LoginSession> task, long delay, TimeUnit unit);

    public LoginSession schedule(boolean sync, Consumer<LoginSession> task, long delay, long period, TimeUnit unit);

    public void shutdown();
}
