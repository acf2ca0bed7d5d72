/*
 * Contract for a component with enabled and ready flags, an initialize step and a startup task.
 */
package com.prisarel.login;

public interface PluginModule extends ValueSupplier3 {
    boolean isEnabled();

    boolean isReady();

    void initialize();

    Runnable getStartupTask();
}
