package com.prisarel.login;

public interface SessionService {
    void onReload();

    void setUp();

    boolean hasSession(String username);

    PlatformScheduler getScheduler();

    void onLoad();

    PluginDescriptor3[] getDescriptors();

    void onDisable();

    ProxyApi getApi();

    EncodedLoginMessage getPlatformInfo();

    FileStore getStore();

    PayloadSender<?> getChannelSender();

    void onEnable();
}
