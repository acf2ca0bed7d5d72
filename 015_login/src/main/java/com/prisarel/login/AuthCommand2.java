package com.prisarel.login;

public class AuthCommand2 extends BaseCommand {

  /**
   * Registers under the shared LoginConstants3.COMMAND_NAME through BaseCommand.
   */
  public AuthCommand2(nLogin plugin) {
    super(plugin, LoginConstants3.COMMAND_NAME);
  }
}
