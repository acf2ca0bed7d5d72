/*
 * Binds the Velocity listener base to the nLoginVelocity plugin type and adds nothing of its own.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class VelocityModule extends AbstractVelocityListener<nLoginVelocity> {
}
