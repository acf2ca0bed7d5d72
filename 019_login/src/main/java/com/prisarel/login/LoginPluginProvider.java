/*
 * Declares a login provider's contract: enabled state, player data, API, storage, status, and load
 * and reset operations.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginPluginProvider {

    boolean isEnabled();

    BaseLimboHandler getPlayerData();

    void load();

    nLoginAPI getApi();

    StorageSession getStorage();

    void reset();

    ProviderStatus getStatus();
}
