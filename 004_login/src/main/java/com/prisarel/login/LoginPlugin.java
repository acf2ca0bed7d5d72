/*
 * Plugin contract: lifecycle calls plus access to services, module, task state and API.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginPlugin {

    boolean isEnabled();

    void reload();

    ServiceHolder getServiceHolder();

    ModuleBase getModule();

    LoginTaskState getTaskState();

    nLoginAPI getApi();

    void unload();
}
