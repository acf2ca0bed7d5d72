package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class Bootstrap {

    /**
     * Each overload fills exactly one of the three init slots and leaves the others null: nLogin
     * first, Bungee second, Velocity third.
     */
    public static void startup(nLogin plugin) {
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(plugin), null, null);
    }

    public static void startup(nLoginVelocity plugin) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(plugin));
    }

    public static void startup(nLoginBungee plugin) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(plugin), null);
    }
}
