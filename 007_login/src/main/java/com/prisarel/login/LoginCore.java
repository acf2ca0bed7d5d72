/*
 * Declares a login core's reload, unload and active check, plus accessors for its API, sessions,
 * listeners and context.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginCore {
    void reload();

    nLoginAPI getApi();

    void unload();

    SessionManager getSessionManager();

    LoginListenerSource getListenerSource();

    boolean isActive();

    ExecutionContext getContext();
}
