package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

/**
 * Declares a plugin's load and unload steps, an enabled flag, and getters for its shared
 * components and API object.
 */
public interface LoginPlugin {

    void load();

    void unload();

    boolean isEnabled();

    AuthManager getConfig2();

    BaseListener getMessages();

    ConfigProvider getDatabase();

    nLoginAPI getApi();

}
