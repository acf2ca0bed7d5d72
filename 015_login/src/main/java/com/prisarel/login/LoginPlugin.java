/*
 * Empty subclass of PluginBoundListener; every behavior comes from the parent type.
 */
package com.prisarel.login;

public class LoginPlugin extends PluginBoundListener<nLogin> {
}
