package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class NLoginStarter2 {

    public static void startup(nLoginBungee plugin) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(plugin), null);
    }

    public static void startup(nLoginVelocity plugin) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(plugin));
    }
}
