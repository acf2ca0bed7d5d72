package com.prisarel.login;

public interface LoginBackend {
    ObjectCallback getCallback();
    DecodedMessage getMessages();
    StoreBackend getStore();
    boolean exists(String account);
    CoreSessionWrapper getSession();
    AuthListener getListener();
    ObjectCallback getSecondaryCallback();
    CommandDispatcher getDispatcher();
    void onLoad();
    void onEnable();
    void onDisable();
    void onReload();
    void save();

    PoolDescriptor[] getDescriptors();
}
