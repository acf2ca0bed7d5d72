/*
 * Adapts the plugin's task API to the BungeeCord proxy scheduler. Each run or schedule call wraps
 * a Runnable or LoginSession consumer in a new PluginTask that shares this scheduler's single
 * ListenerRegistry. That task is then started against the owning plugin and returned.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * Lombok generates a constructor that takes only plugin, since executor already has an
 * initializer.
 */
@RequiredArgsConstructor
public class TaskScheduler2 implements TaskScheduler {
   private final Plugin plugin;
   /**
    * One registry per scheduler, passed to every PluginTask this class creates and returned by
    * getExecutor.
    */
   private final ListenerRegistry executor = new ListenerRegistry();

   @Override
   public void cancelTasks() {
      // Cancels every task the proxy scheduler holds for this plugin, including tasks not started
      // through this class.
      plugin.getProxy().getScheduler().cancel(this.plugin);
   }

   @Override
   public ListenerRegistry getExecutor() {
      return this.executor;
   }

   @Override
   public PluginTask runAsync2(Runnable task) {
      // A new PluginTask is built on each call and started by its own runAsync2, with the plugin
      // as owner.
      return new PluginTask(this.executor, task).runAsync2(this.plugin);
   }

   @Override
   public PluginTask runAsync2(Consumer<LoginSession> task) {
      return new PluginTask(this.executor, task).runAsync2(this.plugin);
   }

   @Override
   public PluginTask scheduleDelayed(Runnable task, long timeout, TimeUnit timeUnit) {
      // The delay and its TimeUnit are forwarded unchanged.
      return new PluginTask(this.executor, task).scheduleDelayed(this.plugin, timeout, timeUnit);
   }

   @Override
   public PluginTask scheduleDelayed(Consumer<LoginSession> task, long timeout, TimeUnit timeUnit) {
      return new PluginTask(this.executor, task).scheduleDelayed(this.plugin, timeout, timeUnit);
   }

   @Override
   public PluginTask scheduleRepeating(Runnable task, long timeout, long interval, TimeUnit timeUnit) {
      // The initial delay, the interval and timeUnit are forwarded unchanged.
      return new PluginTask(this.executor, task).scheduleRepeating(this.plugin, timeout, interval, timeUnit);
   }

   @Override
   public PluginTask scheduleRepeating(Consumer<LoginSession> task, long timeout, long interval, TimeUnit timeUnit) {
      return new PluginTask(this.executor, task).scheduleRepeating(this.plugin, timeout, interval, timeUnit);
   }
}
