/*
 * Declares the plugin's lifecycle calls and getters returning its GuardListenerBase,
 * AbstractAuthListener, SchedulerBridge and nLoginAPI objects.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginPlugin {
    void shutdown();

    GuardListenerBase getSettings();

    AbstractAuthListener getMessages();

    SchedulerBridge getDatabase();

    nLoginAPI getApi();

    void reload();

    boolean isEnabled();
}
