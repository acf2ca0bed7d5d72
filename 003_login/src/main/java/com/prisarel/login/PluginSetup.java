/*
 * Contract exposing a limbo handler, command registry, API and event listener, with reload, enable
 * and active checks.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface PluginSetup {

    AbstractLimboHandler getSettings();

    CommandRegistry getStatus();

    nLoginAPI getApi();

    AuthEventListener getMessages();

    void reload();

    void enablePlugin();

    boolean isActive();
}
