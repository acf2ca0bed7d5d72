/*
 * A PluginLifecycle contract with load and unload steps, plus getters for an AccountStore3 and an
 * AuthMessenger.
 */
package com.prisarel.login;

public interface SessionManager extends PluginLifecycle {
    AccountStore3 getConfigSection();

    void load();

    AuthMessenger getSettings();

    void unload();
}
