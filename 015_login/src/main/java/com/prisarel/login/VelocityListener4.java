/*
 * Binds ProxyEventListener to nLoginVelocity and adds no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class VelocityListener4 extends ProxyEventListener<nLoginVelocity> {

}
