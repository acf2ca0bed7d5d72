package com.prisarel.login;

public class LoginSubsystem2 extends BaseCommand {

	/**
	 * Registers under ImportSource.COMMAND_TYPE; all behaviour comes from BaseCommand.
	 */
	public LoginSubsystem2(nLogin plugin) {
		super(plugin, ImportSource.COMMAND_TYPE);
    }
}
