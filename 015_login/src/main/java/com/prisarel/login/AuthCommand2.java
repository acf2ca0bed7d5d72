package com.prisarel.login;

public class AuthCommand2 extends BaseCommand {

  /**
   * Registers under the shared LoginConstants.COMMAND_NAME through BaseCommand.
   */
  public AuthCommand2(nLogin plugin) {
    super(plugin, LoginConstants.COMMAND_NAME);
  }
}
