package com.prisarel.login;

public class AuthCommand2 extends BaseCommand {

  /**
   * Registers under the shared ImportSource.COMMAND_NAME through BaseCommand.
   */
  public AuthCommand2(nLogin plugin) {
    super(plugin, ImportSource.COMMAND_NAME);
  }
}
