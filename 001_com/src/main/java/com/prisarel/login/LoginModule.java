/*
 * Contract for a login module's lifecycle (enable, start, stop, reload, disable) and for access to
 * its scheduler, storage, config, commands, player registry and listeners.
 */
package com.prisarel.login;

public interface LoginModule {

    ChannelPayload getScheduler();

    TaskScheduler forMode(boolean altMode);

    ChannelPayload getStorage();

    void onEnable();

    void enable();

    void start();

    void stop();

    void reload();

    void onDisable();

    EncodedSettings getConfig();

    PacketCodec getCommands();

    PlayerRegistry getRegistry();

    boolean hasAccount(String playerName);

    PluginInfo2[] getListeners();
}
