package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskRegistry2 {

	private final List<ScheduledTask2> waiters = new ArrayList<>();
	private volatile CountDownLatch latch;
	private int awaiting;

	public void unregister(ScheduledTask2 s) {
		synchronized (waiters) {
			waiters.remove(s);
			if (latch != null) {
				latch.countDown();
			}
		}
	}

	public void register(ScheduledTask2 s) {
		synchronized (waiters) {
			waiters.add(s);
		}
	}

	/**
	 * Waits until as many tasks have unregistered as were registered when the wait began,
	 * or until the timeout elapses.
	 */
	public boolean await(long time, TimeUnit unit) throws InterruptedException {
		CountDownLatch current;
		synchronized (waiters) {
			if (latch == null) {
				latch = new CountDownLatch(waiters.size());
			}
			current = latch;
			awaiting++;
		}
		try {
			return current.await(time, unit);
		} finally {
			synchronized (waiters) {
				// Cleared once the last waiter leaves, so the next call builds a fresh latch.
				if (--awaiting == 0 && latch == current) {
					latch = null;
				}
			}
		}
	}

	public List<ScheduledTask2> snapshot() {
		synchronized (waiters) {
			return ListSnapshot.copyOf(waiters);
		}
	}

}
