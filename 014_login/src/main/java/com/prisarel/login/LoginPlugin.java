package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginPlugin {

    void start();

    void stop();

    /**
     * Go by the return types: getPlayerManager returns a LoginModule and getConfigManager a
     * PlayerManager.
     */
    nLoginAPI getApi();

    LoginModule getPlayerManager();

    boolean isEnabled();

    PlayerManager getConfigManager();

    BukkitAuthHandler getMessageManager();
}
