/*
 * Starts the core nLogin for one platform. Each overload wraps the plugin in its matching internal
 * implementation and passes it to core nLogin.init in that platform's slot, with null in the other
 * two.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class LoginStarter {

    public static void startup(nLogin plugin) {
        // Backend server wrapper goes in the first init slot.
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(plugin), null, null);
    }

    public static void startup(nLoginBungee plugin) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(plugin), null);
    }

    public static void startup(nLoginVelocity plugin) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(plugin));
    }
}
