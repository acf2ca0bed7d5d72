package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

/**
 * Each overload fills only its own platform's argument slot of init and passes null for the other
 * two.
 */
public class Bootstrap2 {
    public static void startup(nLoginBungee bootstrap) {
        com.prisarel.login.core.nLogin.init(
            null,
            new nLoginInternalBungeeImpl(bootstrap),
            null
        );
    }

    public static void startup(nLoginVelocity bootstrap) {
        com.prisarel.login.core.nLogin.init(
            null,
            null,
            new nLoginInternalVelocityImpl(bootstrap)
        );
    }

    public static void startup(nLogin bootstrap) {
        com.prisarel.login.core.nLogin.init(
            new nLoginInternalImpl(bootstrap),
            null,
            null
        );
    }
}
