/*
 * Declares the lifecycle calls and the core, messages, sessions and API accessors of a login
 * plugin.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface PluginFacade {

    void initialize();
    PluginCore getCore();
    LoginSession3 getMessages();
    boolean isRunning();
    BaseLimboHandler getSessions();
    void shutdown();
    nLoginAPI getApi();
}
