/*
 * Command that passes the plugin and LoginConstants3.fileName to BaseCommand and adds no behaviour
 * of its own.
 */
package com.prisarel.login;

public class LoginSubCommand extends BaseCommand {

  public LoginSubCommand(nLogin plugin) {
    super(plugin, LoginConstants3.fileName);
  }
}
