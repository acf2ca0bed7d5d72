package com.prisarel.login.api.internal;

import com.prisarel.login.api.nLoginBungeeAPI;

/** The BungeeCord side of the plugin's API, as the BungeeCord main class hands it to the API. */
public interface nLoginInternalBungee {

    boolean isAuthenticated(String username);

    nLoginBungeeAPI getApi();
}
