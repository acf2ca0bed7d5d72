/*
 * Declares, without any implementation, the accessors and lifecycle calls (session data,
 * permission check, config, cache, storage, save and unload) that an implementer must provide.
 */
package com.prisarel.login;

public interface LoginPlayerAccess {

    BasePluginHook getSessionData();

    boolean hasPermission(String permission);

    BasePluginHook getPlayerInfo();

    TaskScheduler2 setLoginState(boolean value);

    void flushCache();

    void closeSession();

    SessionInfo getStatus();

    void reloadConfig();

    ClassDescriptor[] getHandles();

    void saveState();

    JsonCodec getConfigFile();

    void clearCache();

    AccountRegistry getStorage();

    void unload();
}
