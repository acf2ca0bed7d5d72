/*
 * Initializes the core API with an implementation that wraps the platform plugin passed in:
 * standalone, BungeeCord or Velocity. Each overload fills one of the three init arguments and
 * passes null for the other two.
 */
package com.prisarel.login.api;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.nLogin;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class nLoginApiManager {

    public static void startup(nLogin plugin) {
        // The compiler picks the overload from the argument's static type, so only one slot is
        // filled per call.
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(plugin), null, null);
    }

    public static void startup(nLoginBungee plugin) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(plugin), null);
    }

    public static void startup(nLoginVelocity plugin) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(plugin));
    }

}
