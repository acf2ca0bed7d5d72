/*
 * Binds PluginBoundListener to the nLogin type and adds no members of its own.
 */
package com.prisarel.login;

public class LoginPlugin4 extends PluginBoundListener<nLogin> {

}
