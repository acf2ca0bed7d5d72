package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok leaves out the final field tasks because it is already initialized, so the generated
 * constructor takes only the loader.
 */
@AllArgsConstructor
public class VelocityTaskScheduler implements TaskScheduler {

  /**
   * One executor is shared by every task this scheduler creates.
   */
  @Getter
  private final TaskExecutor tasks = new TaskExecutor();
  private final VelocityLoader loader;

  @Override
  public ScheduledLoaderTask scheduleRepeating(Consumer<ScheduledTask2> task, long delay, long period, TimeUnit unit) {
    // Each call wraps the task in a new ScheduledLoaderTask bound to the shared executor and hands
    // it to the loader.
    return new ScheduledLoaderTask(tasks, task).scheduleRepeating(loader, delay, period, unit);
  }

  @Override
  public ScheduledLoaderTask schedule(Runnable task) {
    return new ScheduledLoaderTask(tasks, task).schedule2(loader);
  }

  @Override
  public ScheduledLoaderTask schedule(Consumer<ScheduledTask2> task) {
    return new ScheduledLoaderTask(tasks, task).schedule2(loader);
  }

  @Override
  public void cancelAll() {
    // Cancels every task that scheduledTasks() returns at the time of the call.
    scheduledTasks().forEach(ScheduledTask2::cancel);
  }

  @Override
  public ScheduledLoaderTask scheduleDelayed(Runnable task, long delay, TimeUnit unit) {
    return new ScheduledLoaderTask(tasks, task).scheduleDelayed(loader, delay, unit);
  }

  @Override
  public ScheduledLoaderTask scheduleDelayed(Consumer<ScheduledTask2> task, long delay, TimeUnit unit) {
    return new ScheduledLoaderTask(tasks, task).scheduleDelayed(loader, delay, unit);
  }

  @Override
  public ScheduledLoaderTask scheduleRepeating(Runnable task, long delay, long period, TimeUnit unit) {
    return new ScheduledLoaderTask(tasks, task).scheduleRepeating(loader, delay, period, unit);
  }
}
