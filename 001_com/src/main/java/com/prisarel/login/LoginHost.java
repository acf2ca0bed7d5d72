/*
 * Exposes a host's context, store, sender and API handles, with reload, close and readiness calls.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginHost {

    LoginContext getConfig3();

    PluginListener getStore();

    MessageSender2 getSender();

    void reload();

    nLoginAPI getApi();

    void close();

    boolean isReady();
}
