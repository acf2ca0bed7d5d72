/*
 * Interface for a plugin core with load and unload steps and getters for its listener, accounts,
 * settings, registration flag and API.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface PluginBridge {

    void load();

    void unload();

    AbstractLoginListener getRegistry();

    AccountManager getAccountManager();

    boolean isRegistered();

    nLoginAPI getApi();

    AuthSession getSettings();

}
