/*
 * Declares the central login service: access to settings, accounts, sessions, messages, class
 * loaders and schedulers, a permission check, and lifecycle calls to initialize, start, reload,
 * save, flush and stop.
 */
package com.prisarel.login;

public interface LoginCore {
    PacketCodec getSettings();

    AccountManager2 getAccountManager();

    boolean hasPermission(String permission);

    Callback2 getSessions();

    void initialize();

    ClassLoaderEntry[] getClassLoaders();

    TaskScheduler getRateLimit(boolean async);

    LoginInfo getMessageStore();

    void reloadConfig();

    void saveData();

    Callback2 getSessionManager();

    void start();

    void flush();

    void stop();

}
