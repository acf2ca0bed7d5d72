package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginPlugin {

    void init();

    SessionHandler getSessionData();

    BaseLimboHandler getStorage();

    nLoginAPI getApi();

    void reload();

    boolean isEnabled();

    PlayerAdapter getSessionManager();

}
