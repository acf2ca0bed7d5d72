package com.prisarel.login;

public class LoginSubsystem2 extends BaseCommand {

	/**
	 * Registers under LoginConstants3.COMMAND_TYPE; all behaviour comes from BaseCommand.
	 */
	public LoginSubsystem2(nLogin plugin) {
		super(plugin, LoginConstants3.COMMAND_TYPE);
    }
}
