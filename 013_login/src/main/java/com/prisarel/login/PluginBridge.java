/*
 * Exposes a plugin's settings, messages, API and player store, along with reload, shutdown and a
 * readiness check.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface PluginBridge {

    LoginService getSettings();

    MessageSender getMessages();

    void reload();

    void shutdown();

    nLoginAPI getApi();

    AbstractListener getPlayerStore();

    boolean isReady();
}
