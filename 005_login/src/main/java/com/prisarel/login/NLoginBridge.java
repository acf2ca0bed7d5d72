/*
 * Declares the lifecycle, API, registration flag, session, settings and configuration accessors
 * that a login bridge implementation must expose.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface NLoginBridge {

    void initialize();

    AbstractLimboHandler getConfig2();

    void shutdown();

    nLoginAPI getApi();

    boolean isRegistered();

    AuthBridge getSessionManager();

    PluginSettings getSettings();
}
