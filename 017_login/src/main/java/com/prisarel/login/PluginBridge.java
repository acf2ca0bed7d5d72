/*
 * Contract a platform plugin implements: access to its loader, core, logger, storage,
 * dependencies, metrics and command registration, plus scheduling of sync or async tasks. The
 * default methods cast this to PluginPlatform and forward to it, so every implementation must also
 * be a PluginPlatform, or they throw ClassCastException. The scheduleLater and scheduleTimer
 * helpers fix the time unit to milliseconds.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

public interface PluginBridge<Plugin> {
   LoginPluginApi2 getIPluginLoader();

   <T> T getAbstractCore();

   NLogin getNplugin();

   String getName();

   String getVersion();

   void sendMessage(String message);

   CancellableTask4 runTask(boolean async, Runnable runnable);

   CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> task);

   CancellableTask4 runTaskLater(boolean async, Consumer<CancellableTask4> task, long delay, TimeUnit unit);

   CancellableTask4 runTaskTimer(boolean async, Consumer<CancellableTask4> task, long delay, long period, TimeUnit unit);

   Logger getLogger();

   SecureLoginStore getManagement();

   DependencyManager getDependencyManager();

   Metrics getMetrics();

   void registerCommands(AbstractCommand<?> command, AbstractCommand<?>... commands);

   /**
    * Class.cast throws ClassCastException when the original object is not of the given type, and
    * it returns null when that object is null.
    */
   default <T> T castOriginal(Class<? extends T> clazz) {
      return clazz.cast(((PluginPlatform) this).original());
   }

   default <T> T castAbstractCore(Class<T> clazz) {
      return clazz.cast(((PluginPlatform) this).getAbstractCore());
   }

   /**
    * The delay is taken as milliseconds; scheduleLater(true, r, 500) becomes runTaskLater(true, r,
    * 500, MILLISECONDS).
    */
   default CancellableTask4 scheduleLater(final boolean async, final Runnable runnable, final long delay) {
      return ((PluginPlatform) this).runTaskLater(async, runnable, delay, TimeUnit.MILLISECONDS);
}

   default CancellableTask4 scheduleLater(boolean async, Consumer<CancellableTask4> runnable, long delay) {
      return ((PluginPlatform) this).runTaskLater(async, runnable, delay, TimeUnit.MILLISECONDS);
   }

   /**
    * Both the initial delay and the repeat period are milliseconds, so scheduleTimer(false, r, 0,
    * 1000) starts at once and repeats every second.
    */
   default CancellableTask4 scheduleTimer(boolean async, final Runnable runnable, long delay, long timer) {
      return ((PluginPlatform) this).runTaskTimer(async, runnable, delay, timer, TimeUnit.MILLISECONDS);
}
}
