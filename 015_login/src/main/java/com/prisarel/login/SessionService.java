package com.prisarel.login;

public interface SessionService {
    void start();

    void stop();

    boolean hasSession(String username);

    PlatformScheduler getScheduler();

    void reset();

    PluginDescriptor3[] getDescriptors();

    void flush();

    ProxyApi getApi();

    EncodedLoginMessage getPlatformInfo();

    FileStore getStore();

    PayloadSender<?> getSender();

    void refresh();
}
