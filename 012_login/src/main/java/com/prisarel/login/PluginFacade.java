package com.prisarel.login;

public interface PluginFacade {

    CipherStringTable getConfig();

    PacketCodec getMessages();

    PlayerManager getScheduler();

    ValueConsumer getPlayerData();

    ValueConsumer getLastPlayerData();

    ProductInfo[] getAccounts();

    boolean isRegistered(String niceName);

    void flush();

    void save();

    void close();

    void reload();

    void disconnect();

    TaskScheduler setEnabled(boolean enabled);
}
