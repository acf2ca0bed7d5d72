package com.prisarel.login;

/**
 * Command registered under LoginConstants3.loginName for the given plugin instance.
 */
public class LoginCommandBase extends BaseCommand {
	public LoginCommandBase(nLogin instance) {
		super(instance, LoginConstants3.loginName);
	}
}
