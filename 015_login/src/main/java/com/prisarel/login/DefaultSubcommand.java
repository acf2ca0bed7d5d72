/*
 * ModuleBase set up with LoginConstants.defaultName and the AuthMode first and second modes.
 */
package com.prisarel.login;

public class DefaultSubcommand extends ModuleBase {
	public DefaultSubcommand(nLogin instance) {
		super(instance, LoginConstants.defaultName, AuthMode.first, AuthMode.second);
	}
}
