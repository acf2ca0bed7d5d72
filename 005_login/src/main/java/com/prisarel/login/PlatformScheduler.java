package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Generated;

public class PlatformScheduler implements TaskScheduler {

  private final boolean async;
  private final BukkitLoader loader;
  private final TaskExecutor executor = new TaskExecutor();

  @Override
  public LoginSession2 runAsync(Runnable handler) {
    return new PluginTask(async, executor, handler).runNow(loader);
  }

  @Override
  public TaskExecutor getExecutor() {
    return executor;
  }

  @Override
  public LoginSession2 runAsync(Consumer<LoginSession2> handler) {
    return new PluginTask(async, executor, handler).runNow(loader);
  }

  @Override
  public LoginSession2 runLater(Consumer<LoginSession2> handler, long delay, TimeUnit timeUnit) {
    return new PluginTask(async, executor, handler).runLater(loader, delay, timeUnit);
  }

  @Override
  public void shutdown() {
    PluginTask.cancelAll(loader);
  }

  @Override
  public LoginSession2 runLater(Runnable handler, long delay, TimeUnit timeUnit) {
    return new PluginTask(async, executor, handler).runLater(loader, delay, timeUnit);
  }

  @Override
  public LoginSession2 runTimer(Runnable handler, long delay, long timer, TimeUnit timeUnit) {
    return new PluginTask(async, executor, handler).runTimer(loader, delay, timer, timeUnit);
  }

  @Generated
  public PlatformScheduler(BukkitLoader loader, boolean async) {
    this.loader = loader;
    this.async = async;
  }

  @Override
  public LoginSession2 runTimer(Consumer<LoginSession2> handler, long delay, long timer, TimeUnit timeUnit) {
    return new PluginTask(async, executor, handler).runTimer(loader, delay, timer, timeUnit);
  }
}
