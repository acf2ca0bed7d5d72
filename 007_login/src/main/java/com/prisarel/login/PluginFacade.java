package com.prisarel.login;

import java.io.File;

/**
 * Each default method calls getHandle() anew and forwards to it. Accessor names don't match the
 * handle methods they call: getLogger returns getExecutor(), getPlayerManager returns
 * getSettings(), and getSessionManager returns getHandle().
 */
public interface PluginFacade<Plugin> {

    default void sendTo(BungeeEventListener receiver, BungeeEventListener... others) {
        getHandle().register(receiver, others);
    }

    default <T extends PrimaryLoader> T getStorage() {
        return getHandle().getTarget2();
    }

    default File getDataFolder() {
        return getHandle().getFile();
    }

    default CommandRegistry getSettings() {
        return getHandle().getHandler2();
    }

    default IntegrityChecker getLogger() {
        return getHandle().getExecutor();
    }

    default CipherProvider getPlayerManager() {
        return getHandle().getSettings();
    }

    default LoaderSetup getSessionManager() {
        return getHandle().getHandle();
    }

    default ConfigReader getEventBus() {
        return getHandle().getCache();
    }

    PluginLogger getCommandRegistry();

    default AuthSessionManager getDataManager() {
        return getHandle().getProvider();
    }

    LoginBootstrap2 getHandle();

    AuthHandler3 getTaskRunner();

    default void dispatchEvent(ThrottledCommand<?> event, ThrottledCommand<?>... moreEvents) {
        getHandle().dispatch(event, moreEvents);
    }

    default EncryptedStringTable5 getDatabase() {
        return getHandle().getHandler();
    }

    File getConfigFile();

    Entry loadConfig(boolean ignoreMissing);

    String getName();

    boolean isReady();

    Object lookup(int bit);

    void reload();

    String getPrefix();

    PacketCodec getPacketCodec();

    Plugin getPlugin();
}
