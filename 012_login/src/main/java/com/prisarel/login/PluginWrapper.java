/*
 * Exposes a plugin's name, version, data folder, settings, messages and readiness. Many default
 * methods simply forward to the LoginBootstrap returned by getTarget2, so implementers supply only
 * the abstract getters.
 */
package com.prisarel.login;

import java.io.File;

public interface PluginWrapper<Plugin> {

    Plugin getPlugin();

    LoginBootstrap getTarget2();

    String getName();

    LoginPluginApi getSender();

    String getVersion();

    File getDataFolder();

    PluginFacade getSettings();

    TaskScheduler getMessages(boolean console);

    void refresh();

    boolean isReady();

    /**
     * The default getters forward under different names; for example, getLogger2 returns
     * getTarget2().getServer() and getChat returns its getPlayer(), so check the forwarding before
     * relying on a name.
     */
    default AuthSessionManager2 getLogger2() {
        return getTarget2().getServer();
    }

    default CipherStringTable getTasks() {
        return getTarget2().getTasks();
    }

    default ClassLoaderFactory getConnection() {
        return getTarget2().getSender();
    }

    default LoaderInstaller getInstaller() {
        return getTarget2().getLogger2();
    }

    /**
     * The split parameters force callers to pass at least one task, as dispatch does for commands;
     * both parts reach the target unchanged.
     */
    default void invoke2(ValueConsumer task, ValueConsumer... tasks) {
        getTarget2().invokeAll(task, tasks);
    }

    default void dispatch(AbstractCommand3<?> command, AbstractCommand3<?>... commands) {
        getTarget2().attachAll(command, commands);
    }

    /**
     * T is inferred at the call site from the target's getSettings(), with no check here.
     */
    default <T extends DelegatingSender> T getHolder() {
        return getTarget2().getSettings();
    }

    default PayloadLoader getServer() {
        return getTarget2().getChat();
    }

    default PacketCodec getConfig() {
        return getTarget2().getConfig();
    }

    default CacheFile getChat() {
        return getTarget2().getPlayer();
    }

    PlayerManager getServerData();

    default File getFolder() {
        return getTarget2().getFolder();
    }

    Object getOption(int idx);
}
