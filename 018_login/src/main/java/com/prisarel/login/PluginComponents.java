package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface PluginComponents {
    void reload();

    boolean isEnabled();

    nLoginAPI getApi();

    WorkerFactory getSettings();

    CommandHandler getDatabase();

    BaseLoginHandler getLogger();

    void disable();
}
