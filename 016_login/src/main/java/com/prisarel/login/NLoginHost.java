package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

/**
 * Host services plus lifecycle: isEnabled, shutdown and reload.
 */
public interface NLoginHost {

    PluginService getSettings();

    nLoginAPI getApi();

    AccountHandle getStorage();

    PluginManagerAccess getSession();

    boolean isEnabled();

    void shutdown();

    void reload();

}
