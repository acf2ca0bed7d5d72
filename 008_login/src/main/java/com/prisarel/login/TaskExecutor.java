/*
 * Declares a scheduler that runs work on or off the calling context, once, after a delay or
 * periodically, and returns a SchedulerTask handle; the callback variants receive a SchedulerTask.
 * Overloads without a TimeUnit measure delays and periods in milliseconds. Listing tasks and
 * waiting are both delegated to the PendingWaiter from getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskExecutor {

	SchedulerTask submit(boolean async, Consumer<SchedulerTask> callback);

	PendingWaiter getExecutor();

	SchedulerTask scheduleDelayed(boolean async, Consumer<SchedulerTask> callback, long delay, TimeUnit unit);

	default Collection<SchedulerTask> getTasks() {
		return getExecutor().getRunningTasks();
	}

	/**
	 * Forwards with TimeUnit.MILLISECONDS, so a delay of 500 means half a second.
	 */
	default SchedulerTask schedulePeriodic(boolean async, Consumer<SchedulerTask> callback, long delay, long period) {
		return schedulePeriodic(async, callback, delay, period, TimeUnit.MILLISECONDS);
	}

	SchedulerTask schedulePeriodic(boolean async, Consumer<SchedulerTask> callback, long delay, long period, TimeUnit unit);

	SchedulerTask schedulePeriodic(boolean async, Runnable task, long delay, long period, TimeUnit unit);

	SchedulerTask scheduleDelayed(boolean async, Runnable task, long delay, TimeUnit unit);

	/**
	 * Returns whatever the executor's await reports within the timeout, and may throw
	 * InterruptedException if the waiting thread is interrupted.
	 */
	default boolean awaitResult(int timeout, TimeUnit unit) throws InterruptedException {
		return getExecutor().await(timeout, unit);
	}

	SchedulerTask submit(boolean async, Runnable task);

	void shutdown();

	default SchedulerTask scheduleDelayed(boolean async, Runnable task, long delay) {
		return scheduleDelayed(async, task, delay, TimeUnit.MILLISECONDS);
	}

	default SchedulerTask scheduleDelayed(boolean async, Consumer<SchedulerTask> callback, long delay) {
		return scheduleDelayed(async, callback, delay, TimeUnit.MILLISECONDS);
	}

	default SchedulerTask schedulePeriodic(boolean async, Runnable task, long delay, long period) {
		return schedulePeriodic(async, task, delay, period, TimeUnit.MILLISECONDS);
	}
}
