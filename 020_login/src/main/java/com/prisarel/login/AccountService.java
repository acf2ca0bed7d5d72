/*
 * Declares the operations of a login account service: lifecycle control, config reload and saving,
 * access to its components, registration checks and session handling.
 */
package com.prisarel.login;

public interface AccountService {

    void reloadConfig();

    void disable();

    AccountManager getStorage();

    PacketCodec getMessages();

    FileNameProvider[] getHandlers();

    void save();

    SessionState2 getSessionManager();

    boolean isRegistered(String account);

    TaskScheduler createSession(boolean register);

    void clearSessions();

    CacheStore getCache();

    CacheStore getLogger();

    void start();

    void stop();
}
