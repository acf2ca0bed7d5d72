/*
 * Starts the shared core on the Velocity proxy by passing nLogin.init an internal implementation
 * built from the given plugin.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class VelocityStarter {
    public static void startup(nLoginVelocity nLoginVelocity) {
        com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(nLoginVelocity));
    }
}
