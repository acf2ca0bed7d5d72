package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {
    WaitableListenerList getExecutor();

    ConnectionHandler runNow(Runnable runnable);

    ConnectionHandler scheduleDelayed(Runnable runnable, long delay, TimeUnit unit);

    default ConnectionHandler runLater(Runnable runnable, long delay) {
        return this.scheduleDelayed(runnable, delay, TimeUnit.MILLISECONDS);
    }

    ConnectionHandler submitDelayedUnit(Consumer<ConnectionHandler> consumer, long delay, TimeUnit unit);

    default ConnectionHandler submitDelayed(Consumer<ConnectionHandler> consumer, long delay) {
        return this.submitDelayedUnit(consumer, delay, TimeUnit.MILLISECONDS);
    }

    ConnectionHandler scheduleRepeatingUnit(Runnable runnable, long delay, long period, TimeUnit unit);

    default ConnectionHandler scheduleRepeating(Runnable runnable, long delay, long period) {
        return this.scheduleRepeatingUnit(runnable, delay, period, TimeUnit.MILLISECONDS);
    }

    ConnectionHandler submitTask(Consumer<ConnectionHandler> consumer);

    ConnectionHandler submitRepeating(Consumer<ConnectionHandler> consumer, long delay, long period, TimeUnit unit);

    default ConnectionHandler submitRepeatingDefault(Consumer<ConnectionHandler> consumer, long delay, long period) {
        return this.submitRepeating(consumer, delay, period, TimeUnit.MILLISECONDS);
    }

    void shutdown();

    default boolean awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
        return this.getExecutor().awaitListeners(timeout, unit);
    }

    default Collection<ConnectionHandler> getTasks() {
        return this.getExecutor().getListeners();
    }
}
