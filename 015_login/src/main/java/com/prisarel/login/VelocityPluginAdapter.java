/*
 * Empty subclass that binds AbstractVelocityListener to nLoginVelocity as its type argument.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class VelocityPluginAdapter extends AbstractVelocityListener<nLoginVelocity> {

}
