package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface CoreAccess {
    AuthCallbacks getDatabase();
    boolean isEnabled();
    AuthManager getSessionManager();
    AbstractLimboHandler getConfigProvider();
    nLoginAPI getLoginAPI();

    void startServices();
    void stopServices();
}
