/*
 * Velocity listener type bound to nLoginVelocity, adding no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class VelocityComponent extends AbstractVelocityListener<nLoginVelocity> {}
