package com.prisarel.login;

/**
 * Command registered under ImportSource.loginName for the given plugin instance.
 */
public class LoginCommandBase extends BaseCommand {
	public LoginCommandBase(nLogin instance) {
		super(instance, ImportSource.loginName);
	}
}
