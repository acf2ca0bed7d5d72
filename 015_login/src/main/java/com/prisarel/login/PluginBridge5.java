/*
 * Gives a plugin access to shared services such as scheduling, storage and listener registration.
 * Implementors supply name, version, logger, config, reload and similar state. Every default
 * method casts this to Plugin2 and forwards to the object returned by getBridge(). An implementor
 * that is not a Plugin2 fails with ClassCastException on those calls.
 */
package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

public interface PluginBridge5<Plugin> {

    default TaskScheduler6 getTimer() {
        return ((Plugin2) this).getBridge().getTimer();
    }

    SessionService getMessages();

    Object getOption(int position);

    default LoginCore2 getPermissions() {
        return ((Plugin2) this).getBridge().getPermissions();
    }

    default MetadataStore getServer() {
        return ((Plugin2) this).getBridge().getServer();
    }

    /**
     * Forwards to the bridge's getOptions, not to a method named getStorage.
     */
    default ProxyApi getStorage() {
        return ((Plugin2) this).getBridge().getOptions();
    }

    default UpdateSource getScheduler() {
        return ((Plugin2) this).getBridge().getScheduler();
    }

    default AccountStore2 getDatabase() {
        return ((Plugin2) this).getBridge().getDatabase();
    }

    Plugin getPlugin();

    EncodedLoginMessage getEventBus();

    String getName();

    /**
     * The separate first parameter makes at least one listener required; the rest pass to the
     * bridge unchanged.
     */
    default void addListener(ObjectListener listener, ObjectListener... additionalListeners) {
        ((Plugin2) this).getBridge().addListener(listener, additionalListeners);
    }

    boolean isEnabled();

    void reload();

    String getVersion();

    Logger getLogger();

    default void register(AbstractMessenger<?> messenger, AbstractMessenger<?>... additionalMessengers) {
        ((Plugin2) this).getBridge().register(messenger, additionalMessengers);
    }

    DataPaths getConfig();

    default File getDataFolder() {
        return ((Plugin2) this).getBridge().getDataFolder();
    }

    PayloadSender<?> getRepository();

    void setPrefix(String prefix);
}
