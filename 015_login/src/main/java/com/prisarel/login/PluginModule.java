/*
 * Named module lifecycle with enable, an optional no-op disable, and two varargs calls returning
 * DatabaseConnection.
 */
package com.prisarel.login;

public interface PluginModule {
    void enable();

    default void disable() {
    }

    String getName();

    DatabaseConnection callSite(String pluginName, Object... data);

    DatabaseConnection invoke(String pluginName, Object... data);
}
