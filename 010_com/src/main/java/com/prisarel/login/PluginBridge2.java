package com.prisarel.login;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

/**
 * Platform-neutral view of the host plugin. Plugin is the platform's own plugin type, returned by
 * original().
 */
public interface PluginBridge2<Plugin> {

    void registerListeners(final Callback listener, final Callback... listeners);

    void registerCommands(final BaseCommand2<?> command, final BaseCommand2<?>... commands);

    LoginPlugin getSharedServer();

    CancellableTask runTask(final boolean async, final Runnable runnable);

    /**
     * The millisecond shortcuts delegate to the TimeUnit overloads, so implementations only supply
     * those.
     */
    default CancellableTask runTaskLaterMillis(final boolean async, final Runnable runnable, final long delay) {
        return runTaskLater(async, runnable, delay, TimeUnit.MILLISECONDS);
    }

    CancellableTask runTaskLater(final boolean async, final Runnable runnable, final long delay, final TimeUnit timeUnit);

    default CancellableTask runTaskTimerMillis(final boolean async, final Runnable runnable, final long initialDelay, final long period) {
        return runTaskTimer(async, runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    CancellableTask runTaskTimer(
            final boolean async,
            final Runnable runnable,
            final long initialDelay,
            final long period,
            final TimeUnit timeUnit);

    /**
     * Consumer variants receive their own CancellableTask, so the body can cancel itself.
     */
    CancellableTask runTask(final boolean async, final Consumer<CancellableTask> consumer);

    default CancellableTask runTaskLaterMillisConsumer(final boolean async, final Consumer<CancellableTask> consumer, final long delay) {
        return runTaskLater(async, consumer, delay, TimeUnit.MILLISECONDS);
    }

    CancellableTask runTaskLater(final boolean async, final Consumer<CancellableTask> consumer, final long delay,
            final TimeUnit timeUnit);

    default CancellableTask runTaskTimerMillisConsumer(final boolean async, final Consumer<CancellableTask> consumer,
            final long initialDelay, final long period) {
        return runTaskTimer(async, consumer, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    CancellableTask runTaskTimer(final boolean async, final Consumer<CancellableTask> consumer, final long initialDelay
            , final long period, final TimeUnit timeUnit);

    void sendMessage(final String message);

    String getName();

    Logger getLogger();

    String getVersion();

    File getDataFolder();

    File getCoreFolder();

    void shutdownPlugin();

    boolean isEnabled();

    <T> T getAbstractCore();

    /**
     * Class.cast throws ClassCastException on a mismatched type and passes null through.
     */
    default <T> T getAbstractCoreAs(final Class<T> clazz) {
        return clazz.cast(getAbstractCore());
    }

    ServerSoftware getSoftware();

    PluginLifecycle getIPluginLoader();

    Plugin original();

    /**
     * Same cast rule as getAbstractCoreAs, applied to original().
     */
    default  <T> T originalAs(final Class<? extends T> clazz) {
        return clazz.cast(original());
    }

    DependencyManager getDependencyManager();

    EncryptedFileStore getNConfig();

    PluginInstaller getManagement();

    LoginManager getNplugin();
}
