/*
 * Bridges a platform plugin of type Plugin to the login code, exposing folders, config, logging,
 * command and listener registration, and task scheduling. Scheduling is layered: the scheduleLater
 * and scheduleTimer defaults fix the time unit to milliseconds and pass through to the matching
 * runTaskLater and runTaskTimer overloads. The getCoreAs and getOriginalAs defaults narrow
 * getAbstractCore and original to a caller-chosen type.
 */
package com.prisarel.login;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

public interface PluginBridge6<Plugin> {

    /**
     * Class.cast throws ClassCastException when the core is not of the requested type, and passes
     * null through unchanged.
     */
    default <T> T getCoreAs(Class<T> clazz) {
        return clazz.cast(getAbstractCore());
    }

    void registerCommands(AbstractCommand<?> initialCommand, AbstractCommand<?>... otherCommands);

    File getCoreFolder();

    String getName();

    /**
     * Same cast rule as getCoreAs, applied to the wrapped platform plugin.
     */
    default <T> T getOriginalAs(Class<? extends T> clazz) {
        return clazz.cast(original());
    }

    Plugin original();

    SoftwareType getSoftware();

    LoginPluginApi2 getIPluginLoader();

    /**
     * Delay and cycle are milliseconds, so scheduleTimer(true, task, 1000, 5000) starts after one
     * second and repeats every five.
     */
    default CancellableTask4 scheduleTimer(boolean async, Consumer<CancellableTask4> task, long delay, long cycle) {
        return runTaskTimer(async, task, delay, cycle, TimeUnit.MILLISECONDS);
    }

    /**
     * For example, scheduleLater(false, task, 500) becomes runTaskLater(false, task, 500,
     * TimeUnit.MILLISECONDS).
     */
    default CancellableTask4 scheduleLater(boolean async, Consumer<CancellableTask4> task, long delay) {
        return runTaskLater(async, task, delay, TimeUnit.MILLISECONDS);
    }

    void registerListeners(GenericConsumer initialListener, GenericConsumer... otherListeners);

    boolean isEnabled();

    DependencyManager getDependencyManager();

    CancellableTask4 runTaskLater(boolean async, Runnable task, long delay, TimeUnit timeUnit);

    CancellableTask4 runTaskTimer(boolean async, Runnable task, long delay, long cycle, TimeUnit timeUnit);

    CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> task);

    <T> T getAbstractCore();

    LoginSession4 getNplugin();

    void shutdownPlugin();

    CancellableTask4 runTask(boolean async, Runnable task);

    void sendMessage(String message);

    CancellableTask4 runTaskLater(boolean async, Consumer<CancellableTask4> task, long delay, TimeUnit timeUnit);

    Metrics getMetrics();

    File getDataFolder();

    String getVersion();

    CancellableTask4 runTaskTimer(boolean async, Consumer<CancellableTask4> task, long delay, long cycle, TimeUnit timeUnit);

    EncryptedFileConfig getNConfig();

    default CancellableTask4 scheduleTimer(boolean async, Runnable task, long delay, long cycle) {
        return runTaskTimer(async, task, delay, cycle, TimeUnit.MILLISECONDS);
    }

    LoginPlugin8 getSharedServer();

    Logger getLogger();

    default CancellableTask4 scheduleLater(boolean async, Runnable task, long delay) {
        return runTaskLater(async, task, delay, TimeUnit.MILLISECONDS);
    }

    SecureLoginStore getManagement();

}
