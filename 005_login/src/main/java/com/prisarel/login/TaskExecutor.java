package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private final List<LoginSession2> pending = new ArrayList<>();

    private volatile CountDownLatch latch;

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
        synchronized (pending) {
            if (latch == null) {
                latch = new CountDownLatch(pending.size());
            }
        }

        boolean await = latch.await(timeout, unit);
        latch = null;
        return await;
    }

}
