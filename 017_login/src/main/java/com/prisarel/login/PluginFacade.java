package com.prisarel.login;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

/**
 * The default methods cast this to PluginBridge6, so every implementation must also be a
 * PluginBridge6. Otherwise each default method throws ClassCastException on first use.
 */
public interface PluginFacade<Plugin> {

    /**
     * Obtain the abstract core.
     * @return The abstract core.
     */
    <T> T getAbstractCore();

    /**
     * Runs a task timer on a queue based on the provided parameters.
     * 
     * @param async    If true, the runnable will be executed async to the main thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @param period   The interval to run the runnable.
     * @param timeUnit The unit of the offsets.
     * @return A cancellable task representation of the runnable.
     */
    CancellableTask4 runTaskTimer(
            boolean async,
            Consumer<CancellableTask4> runnable,
            long delay,
            long period,
            TimeUnit timeUnit);

    /**
     * Registers the provided listeners.
     * 
     * @param first First listener to register.
     * @param more  Other listeners to register.
     */
    void registerListeners(GenericConsumer first, GenericConsumer... more);

    /**
     * Runs a task after a delay based on the provided parameters.
     *
     * @param async    If true, the runnable will be executed async to the main thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @param timeUnit The unit of the offsets.
     * @return A cancellable task representation of the runnable.
     */
    CancellableTask4 runTaskLater(
            boolean async,
            Runnable runnable,
            long delay,
            TimeUnit timeUnit);

    /**
     * Obtain data folder associated with the plugin.
     * 
     * @return The managed folder for the plugin.
     */
    File getDataFolder();

    /**
     * Obtain the shared server.
     *
     * @return The shared server.
     */
    LoginPlugin8 getSharedServer();

    /**
     * Runs a task after a delay based on the provided parameters.
     * 
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @param timeUnit The unit of the offsets.
     * @return A cancellable task representation of the runnable.
     */
    CancellableTask4 runTaskLater(
            boolean async,
            Consumer<CancellableTask4> runnable,
            long delay,
            TimeUnit timeUnit);

    /**
     * Whether the plugin is enabled.
     * 
     * @return true if it is enabled.
     */
    boolean isEnabled();

    /**
     * Runs a task timer on a queue based on the provided parameters,
     * with the times given in milliseconds.
     * 
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @param period   The interval to run the runnable.
     * @return A cancellable task representation of the runnable.
     */
    default CancellableTask4 runTaskTimerMillis(boolean async, Consumer<CancellableTask4> runnable,
            long delay,
            long period) {
        // This only fixes the unit to milliseconds. Delay and period are passed through without
        // conversion, so a delay of 500 means half a second.
        return ((PluginBridge6) this).runTaskTimer(async, runnable, delay, period,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Obtain the plugin common management.
     * 
     * @return The common management.
     */
    SecureLoginStore getManagement();

    /**
     * Shuts down the plugin.
     */
    void shutdownPlugin();

    /**
     * Runs a task after a delay based on the provided parameters,
     * with the delay given in milliseconds.
     * 
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @return A cancellable task representation of the runnable.
     */
    default CancellableTask4 runTaskLaterMillis(boolean async, Runnable runnable, long delay) {
        // This overload takes a Runnable, so a zero-argument lambda resolves here. A one-argument
        // lambda resolves to the Consumer overload, which receives its own task handle. The cast
        // to PluginBridge6 throws ClassCastException if the implementation is not one.
        return ((PluginBridge6) this).runTaskLater(
                async,
                runnable,
                delay,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Obtain logger instance.
     * 
     * @return The logger instance.
     */
    Logger getLogger();

    /**
     * Obtain the software that the core is running on.
     * 
     * @return The software.
     */
    SoftwareType getSoftware();

    /**
     * Returns the config of the plugin.
     * @return the config of the plugin.
     */
    EncryptedFileConfig getNConfig();

    /**
     * Runs a task after a delay based on the provided parameters,
     * with the delay given in milliseconds.
     * 
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @return A cancellable task representation of the runnable.
     */
    default CancellableTask4 runTaskLaterMillis(boolean async,
            Consumer<CancellableTask4> runnable,
            long delay) {
        // The Consumer is handed its CancellableTask4, so a delayed body can cancel itself without
        // keeping the returned handle. Delay is in milliseconds, passed through as given.
        return ((PluginBridge6) this).runTaskLater(
                async,
                runnable,
                delay,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Runs a task timer on a queue based on the provided parameters,
     * with the times given in milliseconds.
     * 
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @param delay    The initial delay to run the runnable.
     * @param period   The interval to run the runnable.
     * @return A cancellable task representation of the runnable.
     */
    default CancellableTask4 runTaskTimerMillis(boolean async, Runnable runnable, long delay,
            long period) {
        // This is the Runnable counterpart of the Consumer timer above. Both delay and period are
        // read as milliseconds, so delay 0 with period 1000 runs at once and then every second.
        return ((PluginBridge6) this).runTaskTimer(
                async,
                runnable,
                delay,
                period,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Register commands in the server.
     * 
     * @param first First command to register.
     * @param more  Other commands to register.
     */
    void registerCommands(AbstractCommand<?> first, AbstractCommand<?>... more);

    /**
     * Obtain plugin statistics.
     * 
     * @return The statistics instance.
     */
    Metrics getMetrics();

    /**
     * Casts the original instance to the given class.
     *
     * @param clazz the class expected.
     * @param <T>   the type of the class.
     * @return the casted instance.
     */
    default <T> T originalAs(Class<? extends T> clazz) {
        // Class.cast throws ClassCastException when original() is not an instance of clazz. A null
        // original passes through as null rather than failing.
        return clazz.cast(((PluginBridge6) this).original());
    }

    /**
     * Sends a message.
     */
    void sendMessage(String message);

    /**
     * Obtain the abstract core.
     *
     * @return The abstract core.
     */
    default <T> T getAbstractCoreAs(Class<T> cls) {
        // This checks the untyped getAbstractCore result against cls. A mismatch throws
        // ClassCastException here, rather than at some later use of the value.
        return cls.cast(((PluginBridge6) this).getAbstractCore());
    }

    /**
     * Runs a task on a queue based on the provided parameters.
     * 
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @return A cancellable task representation of the runnable.
     */
    CancellableTask4 runTask(boolean async, Runnable runnable);

    /**
     * Obtain the name of the plugin.
     * 
     * @return The plugin name.
     */
    String getName();

    /**
     * Obtain the plugin loader instance.
     * 
     * @return The plugin loader instance.
     */
    LoginPluginApi2 getIPluginLoader();

    /**
     * Runs a task on a queue based on the provided parameters.
     *
     * @param async    If true, the runnable will be executed async to the main
     *                 thread.
     * @param runnable The runnable implementation.
     * @return A cancellable task representation of the runnable.
     */
    CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> runnable);
}
