/*
 * Describes a plugin host in which the implementor supplies the scheduler, logger, commands, name,
 * data folder and messaging, while every manager getter reaches through one shared PluginRuntime
 * context.
 */
package com.prisarel.login;

import java.io.File;

// The default accessors expect the implementing object to be a PluginRuntime.
public interface PluginBridge4<Plugin> {
    default AccountManager getAccountManager() {
        return ((PluginRuntime) this).getContext().getAccountManager();
    }

    default SessionManager getSessionManager() {
        return ((PluginRuntime) this).getContext().getSessionManager();
    }

    TaskScheduler getScheduler();

    Plugin getPlugin();

    String getName();

    default SettingsManager getSettingsManager() {
        return ((PluginRuntime) this).getContext().getSettingsManager();
    }

    default MessageManager getMessageManager() {
        return ((PluginRuntime) this).getContext().getMessageManager();
    }

    PluginLogger getLogger();

    CommandRegistry getCommandRegistry();

    boolean isEnabled();

    void sendMessage(String s);

    default StorageManager getStorageManager() {
        return ((PluginRuntime) this).getContext().getStorageManager();
    }

    default <T extends DelegatingPlugin> T getDelegate() {
        // The unchecked cast lets each caller pick T, so choosing the wrong subtype fails with
        // ClassCastException only at the caller's use of the result.
        return (T) ((PluginRuntime) this).getContext().getDelegate();
    }

    File getDataDirectory();

}
