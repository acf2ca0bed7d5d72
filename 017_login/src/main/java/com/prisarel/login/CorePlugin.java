/*
 * Declares what a core plugin exposes across server software: platform identity, folders, config,
 * commands, listeners, logging, and scheduled tasks that return cancellable handles. The default
 * helpers provide millisecond scheduling and typed core access by casting the implementing object
 * to PluginBridge6.
 */
package com.prisarel.login;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

public interface CorePlugin<Plugin> {

    SoftwareType getSoftware();

    Plugin original();

    LoginPlugin8 getSharedServer();

    LoginPluginApi2 getIPluginLoader();

    String getName();

    File getDataFolder();

    File getCoreFolder();

    EncryptedFileConfig getNConfig();

    String getVersion();

    DependencyManager getDependencyManager();

    void registerCommands(AbstractCommand<?> mainCommand, AbstractCommand<?>... subCommands);

    boolean isEnabled();

    void registerListeners(GenericConsumer listener, GenericConsumer... listeners);

    Logger getLogger();

    LoginSession4 getNplugin();

    CancellableTask4 runTask(boolean async, Runnable task);

    CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> task);

    CancellableTask4 runTaskLater(boolean async, Consumer<CancellableTask4> task, long delay, TimeUnit unit);

    CancellableTask4 runTaskLater(boolean async, Runnable task, long delay, TimeUnit unit);

    CancellableTask4 runTaskTimer(boolean async, Runnable task, long delay, long period, TimeUnit unit);

    CancellableTask4 runTaskTimer(boolean async, Consumer<CancellableTask4> task, long delay, long period, TimeUnit unit);

    <T> T getAbstractCore();

    /**
     * Casts this to PluginBridge6, so an implementation that is not one fails with
     * ClassCastException. Delay and period are taken as milliseconds.
     */
    default CancellableTask4 runTaskTimerMillis(boolean async, Consumer<CancellableTask4> task, long delay, long period) {
        return ((PluginBridge6<?>) this).runTaskTimer(async, task, delay, period, TimeUnit.MILLISECONDS);
    }

    default CancellableTask4 runTaskLaterMillis(boolean async, Consumer<CancellableTask4> task, long delay) {
        return ((PluginBridge6<?>) this).runTaskLater(async, task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the core from getAbstractCore cast to expectedClass, and throws ClassCastException
     * if the core is of another type.
     */
    default <T> T getCoreAs(Class<T> expectedClass) {
        return expectedClass.cast(((PluginBridge6<?>) this).getAbstractCore());
    }

    void shutdownPlugin();
}
