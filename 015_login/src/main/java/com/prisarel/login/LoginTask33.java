package com.prisarel.login;

/**
 * Registers under the same DEFAULT_COMMAND name that LoginSubcommand uses.
 */
public class LoginTask33 extends BaseCommand {

  public LoginTask33(nLogin plugin) {
    super(plugin, ImportSource.DEFAULT_COMMAND);
  }
}
