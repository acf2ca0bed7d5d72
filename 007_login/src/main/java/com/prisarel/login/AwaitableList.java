package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AwaitableList {

    private volatile CountDownLatch latch;
    private final List<AccountHandle> waiters = new ArrayList<>();

    public void add(AccountHandle handle) {
        synchronized (waiters) {
            waiters.add(handle);
        }
    }

    public void remove(AccountHandle handle) {
        synchronized (waiters) {
            waiters.remove(handle);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public List<AccountHandle> getSnapshot() {
        synchronized (waiters) {
            return StringJoiner.copyOf(waiters);
        }
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (waiters) {
            if (latch == null) {
                latch = new CountDownLatch(waiters.size());
            }
        }
        boolean completed = latch.await(timeout, unit);
        latch = null;
        return completed;
    }
}
