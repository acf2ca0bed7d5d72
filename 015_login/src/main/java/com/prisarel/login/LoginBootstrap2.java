/*
 * Hands a platform plugin instance to the core nLogin.init, wrapped in the matching internal
 * implementation for Bungee, the local plugin, or Velocity.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

/**
 * This class is used to start up the login extension
 */
public class LoginBootstrap2 {

    public static void startup(nLoginBungee bungee) {
        // init takes one wrapper per platform in a fixed position; each overload fills only its
        // own position and passes null for the other two.
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(bungee), null);
    }

    /**
     * This nLogin is the class in this package, not the core class named in full.
     */
    public static void startup(nLogin login) {
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(login), null, null);
    }

    public static void startup(nLoginVelocity velocity) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(velocity));
    }
}
