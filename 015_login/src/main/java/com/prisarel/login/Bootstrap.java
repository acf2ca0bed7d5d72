/*
 * Starts the core login component for the platform that loaded the plugin: each overload wraps its
 * plugin object in the matching internal implementation and passes it in its own init slot, with
 * null in the other two.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class Bootstrap {

    public static void startup(nLoginBungee nLoginBungee) {
        com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(nLoginBungee), null);
    }

    public static void startup(nLogin nLogin) {
        // The fully qualified name is needed because the simple name nLogin here is the
        // parameter's type from this package.
        com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(nLogin), null, null);
    }

    public static void startup(nLoginVelocity nLoginVelocity) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(nLoginVelocity));
    }
}
