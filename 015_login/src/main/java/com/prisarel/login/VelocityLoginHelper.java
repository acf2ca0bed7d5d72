/*
 * Empty ProxyEventListener specialised for nLoginVelocity, adding no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class VelocityLoginHelper
        extends ProxyEventListener<nLoginVelocity> {
}
