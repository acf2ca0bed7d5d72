package com.prisarel.login;

import java.io.File;

public interface DelegatingPlugin<Plugin> {

    default void initAll(CacheStore store, CacheStore... deps) {
        getDelegate().initAll(store, deps);
    }

    AccountService getSettings();

    void reload();

    Plugin getPlugin();

    default File getDataFolder() {
        return getDelegate().getDirectory();
    }

    CallSiteResolver getDelegate();

    default PluginContext2 getConfig() {
        return getDelegate().getState();
    }

    File getFile();

    String getVersionName();

    String getPrefix();

    default <T extends DelegatingWrapper> T getScheduler() {
        return getDelegate().getSession();
    }

    PluginLogger getCommandMap();

    TaskScheduler setEnabled(boolean enabled);

    PacketCodec getServer();

    default ResourceVerifier getPluginLoader() {
        return getDelegate().getSettings();
    }

    Object getOption(int option);

    default CacheInitializer getEventBus() {
        return getDelegate().getSettings2();
    }

    default ConfigFile getExecutor() {
        return getDelegate().getStorage();
    }

    default void applyAll(AbstractCommand<?> command, AbstractCommand<?>... subCommands) {
        getDelegate().applyAll(command, subCommands);
    }

    boolean isEnabled();

    default DataSyncer getRegistry() {
        return getDelegate().getHub();
    }

    default AccountManager getLanguage() {
        return getDelegate().getWorkerPool();
    }

    default SessionState2 getResourceLoader() {
        return getDelegate().getSettings3();
    }
}
