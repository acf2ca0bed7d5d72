/*
 * Starts the core by handing a Bungee or Velocity plugin, wrapped in its internal implementation,
 * to nLogin.init.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class NLoginStarter3 {

    public static void startup(nLoginBungee bungee) {
        // The Bungee wrapper fills the second argument of init; the first and third stay null.
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(bungee), null);
    }

    public static void startup(nLoginVelocity velocity) {
        // The Velocity wrapper fills the third argument instead, so each call sets exactly one.
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(velocity));
    }
}
