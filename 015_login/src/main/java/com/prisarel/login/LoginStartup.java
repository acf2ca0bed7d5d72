/*
 * Starts the core nLogin by passing it one platform wrapper: the Bungee overload fills the second
 * init argument, the other fills the first, and the rest stay null.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;

public class LoginStartup {

    public static void startup(nLoginBungee loginBungee) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(loginBungee), null);
    }

    public static void startup(nLogin loginBukkit) {
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(loginBukkit), null, null);
    }

}
