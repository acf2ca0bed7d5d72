/*
 * Describes a plugin wrapper that exposes a folder, logger, options and services. Every default
 * method casts this to LoginPluginBase and delegates to its bridge, so any implementor that is not
 * a LoginPluginBase throws ClassCastException when one is called.
 */
package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

public interface PluginWrapper3<Plugin> {

    Plugin getPlugin();

    File getDataFolder();

    PayloadSender<?> getListeners();

    Object getOption(int id);

    Logger getLogger();

    boolean isEnabled();

    void reload();

    default void registerListeners(ObjectListener listener, ObjectListener ... listeners) {
        ((LoginPluginBase) this).getBridge().registerListeners(listener, listeners);
    }

    default File getJarFile() {
        return ((LoginPluginBase) this).getBridge().getFolder();
    }

    default LoginCore2 getTaskScheduler() {
        return ((LoginPluginBase) this).getBridge().getTaskScheduler();
    }

    DataPaths getScheduler();

    default AccountStore2 getServer() {
        // Returns the bridge's plugin settings, whatever the method name suggests.
        return ((LoginPluginBase) this).getBridge().getPluginSettings();
    }

    default EncryptedFileStore getConfig() {
        return ((LoginPluginBase) this).getBridge().getDataFolder();
    }

    SessionService getPluginLoader();

    String getName();
}
