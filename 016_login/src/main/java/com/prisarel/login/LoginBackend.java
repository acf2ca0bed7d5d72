package com.prisarel.login;

public interface LoginBackend {
    Callback4 getCallback();
    DecodedMessage getMessages();
    StoreBackend getStore();
    boolean exists(String account);
    CoreSessionWrapper getSession();
    ChannelMessageHandler getListener();
    Callback4 getSecondaryCallback();
    CommandDispatcher getDispatcher();
    void onLoad();
    void onEnable();
    void onDisable();
    void onReload();
    void save();

    PoolDescriptor[] getDescriptors();
}
