package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private final List<LoginSession2> pending = new ArrayList<>();

    private volatile CountDownLatch latch;
    private int waiters;

    public void release(LoginSession2 session) {
        synchronized (pending) {
            pending.remove(session);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public List<LoginSession2> snapshot() {
        synchronized (pending) {
            return FrozenList.copyOf(pending);
        }
    }

    public void register(LoginSession2 session) {
        synchronized (pending) {
            pending.add(session);
        }
    }

    public boolean awaitPending(long timeout, TimeUnit unit) throws InterruptedException {
        CountDownLatch current;
        synchronized (pending) {
            if (latch == null) {
                latch = new CountDownLatch(pending.size());
            }
            current = latch;
            waiters++;
        }

        try {
            return current.await(timeout, unit);
        } finally {
            synchronized (pending) {
                // Cleared once the last waiter leaves, so the next call builds a fresh latch.
                if (--waiters == 0 && latch == current) {
                    latch = null;
                }
            }
        }
    }

}
