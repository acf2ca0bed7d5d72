package com.prisarel.login;

import java.io.File;

public interface ServerHost<Plugin> {

    CommandRegistry getWeight();

    ConstantStrings getDelegate();

    File getDataDirectory();

    String getName();

    StorageBackend getStorage();

    default void dispatchAll(AbstractCommand<?> authCommand, AbstractCommand<?>... extraCommands) {
        getDelegate().dispatchAll(authCommand, extraCommands);
    }

    default void registerHooks(CommandEntry authLogin, CommandEntry... extras) {
        getDelegate().registerHooks(authLogin, extras);
    }

    default PlayerDataLoader getPlayerDataLoader() {
        return getDelegate().getServiceHub();
    }

    default AuthGate getAuthGate() {
        return getDelegate().getProfileManager();
    }

    default AuthBridge getAuthBridge() {
        return getDelegate().getOwner();
    }

    default ConfigSection getConfigSection() {
        return getDelegate().getConfig();
    }

    default Channel2 getChannel() {
        return getDelegate().getStorage();
    }

    default <T extends PlatformHook> T getPlatformHook() {
        return getDelegate().getPlatformHook();
    }

    default File getDataFolder() {
        return getDelegate().getDataFolder();
    }

    void reload();

    boolean isEnabled();

    TaskScheduler getTaskScheduler();

    String getVersion();

    Plugin getPlugin();

    default LocalizedMessage getLocalizedMessage() {
        return getDelegate().getState();
    }

    LogSink getLogSink();

    Object getValue(int key);
}
