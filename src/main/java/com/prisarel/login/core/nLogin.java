package com.prisarel.login.core;

import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.api.internal.nLoginInternalBungee;
import com.prisarel.login.api.internal.nLoginInternalVelocity;

/**
 * Where the running plugin hands the API its internal side at startup ({@code nLoginApiManager}):
 * one platform's side a run, the other two null. The copies in 010_com and 017_login are other
 * releases ({@code startup(plugin)} over {@code nLoginAPI}, which no part declares) and have no
 * {@code init}; written from its caller, with only the member it calls.
 */
public final class nLogin {
    private static nLoginInternal internal;
    private static nLoginInternalBungee internalBungee;
    private static nLoginInternalVelocity internalVelocity;

    private nLogin() {
    }

    public static void init(nLoginInternal bukkit, nLoginInternalBungee bungee, nLoginInternalVelocity velocity) {
        internal = bukkit;
        internalBungee = bungee;
        internalVelocity = velocity;
    }
}
