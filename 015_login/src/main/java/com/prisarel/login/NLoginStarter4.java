/*
 * Hands one platform's plugin object to the core nLogin.init, wrapped in that platform's internal
 * implementation and placed in its own argument slot, with null in the other two slots.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class NLoginStarter4 {
    /**
     * The Velocity wrapper goes in the third init argument.
     */
    public static void startup(nLoginVelocity nlogin) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(nlogin));
    }

    public static void startup(nLogin nlogin) {
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(nlogin), null, null);
    }

    public static void startup(nLoginBungee nlogin) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(nlogin), null);
    }
}
